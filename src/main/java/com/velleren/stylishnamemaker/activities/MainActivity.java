/*
 * Home screen with navigation cards, a native ad and a small grid of promoted apps fetched from a
 * server. onCreate sets up the ads and the grid, then posts a Volley request. Its response fills
 * the shared apps list, drops apps already installed, shuffles the list and refreshes AdsAdapter,
 * which shows at most three entries and opens a store page on tap. actionPerform routes card
 * clicks and defers the saved-images screen until storage permission is granted;
 * onRequestPermissionsResult completes that step for request code 101. Back presses go through the
 * rate-dialog check before a double-press-to-exit rule.
 */
package com.velleren.stylishnamemaker.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.velleren.stylishnamemaker.AppController;
import com.velleren.stylishnamemaker.R;
import com.velleren.stylishnamemaker.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity {
    RecyclerView adsRecyclerView;
    String url;
    /**
     * Holds each promoted app as a map with TITLE, PNAME and ICON keys. The same list instance is
     * handed to AdsAdapter, so filling it in the response and then calling notifyDataSetChanged is
     * what updates the grid.
     */
    ArrayList<HashMap<String,String>>apps = new ArrayList<>();
    AdsAdapter adapter = null;
    HashMap<String,String> currentApp;
    NativeExpressAdView nativeAd;
    RelativeLayout trendLayout;
    LinearLayout adsLayout;
    /**
     * True for ten seconds after a first back press; a second press within that window really
     * exits.
     */
    private boolean exitPending = false;
    InterstitialAd interstitialAd;
    @Override
    public void onBackPressed() {
        // A true result means the rate check consumed this press: the app neither exits nor arms
        // the double press here. Only the dialog's No,Thanks or Later buttons then finish the
        // activity.
        if (!AppUtils.shouldShowRateDialog(this))
        {
            if (exitPending)
            {
                super.onBackPressed();
                return;
            }

            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Clears the flag after 10000 ms, so presses more than ten seconds apart each show the
            // toast again instead of exiting.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    exitPending = false;
                }
            },10000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_title);

        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        nativeAd = (NativeExpressAdView) findViewById(R.id.nativead);
        // Registering a test device makes that device receive test ads rather than live ones.
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .build();
        nativeAd.loadAd(adRequest);
        adsLayout = (LinearLayout) findViewById(R.id.ll_ads);

        trendLayout = (RelativeLayout) findViewById(R.id.trendMsg);

        // The ads block and the native ad are shown only when an active network is reported at
        // creation; the shown code never checks this again.
        adsLayout.setVisibility(AppUtils.isNetworkAvailable(this)?LinearLayout.VISIBLE:LinearLayout.GONE);
        nativeAd.setVisibility(adsLayout.getVisibility());

        url = AppController.requestUrl;

        adsRecyclerView = (RecyclerView) findViewById(R.id.ads);
        adsRecyclerView.setHasFixedSize(true);
        // Three columns match the adapter's cap of three items, so the promoted apps fill a single
        // row.
        adsRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AdsAdapter(this,apps);
        adsRecyclerView.setAdapter(adapter);

        // POSTs to AppController.requestUrl. The response is parsed as a JSON array of objects
        // with appname, packagename and appicon fields.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    ArrayList <Integer> added = new ArrayList<>();
                    ArrayList <Integer> installedIndex = new ArrayList<>();
                    int arrayLength = jsonArray.length();
                    for (int x=0; x < arrayLength;) {
                        currentApp = new HashMap<>();
                        // Only a non-empty array reaches this line, so the trend section stays
                        // hidden when the server returns no apps.
                        trendLayout.setVisibility(View.VISIBLE);
                        JSONObject jsonObject;
                        do {
                            jsonObject = jsonArray.getJSONObject(x);
                        }
                        while (added.contains(x));

                        String name = jsonObject.getString("appname").trim();
                        String pname = jsonObject.getString("packagename");
                        String iconURI = "http:" + jsonObject.getString("appicon");
                        currentApp.put("TITLE",name);
                        currentApp.put("PNAME",pname);
                        currentApp.put("ICON",iconURI);
                        apps.add(currentApp);
                        added.add(x);
                        x++;
                        // Because apps starts empty and gains one map per array element, x-1 is
                        // also this app's position in apps. Installed apps are only recorded here
                        // and are removed after the loop.
                        if (AppUtils.isAppInstalled(getApplicationContext(),pname))
                        {
                            installedIndex.add(x-1);
                        }

                    }

                    // remove from the end so the earlier indices stay valid
                    for (int i = installedIndex.size()-1 ;i >= 0; i--)
                    {
                        apps.remove((int)installedIndex.get(i));
                    }
                    // Shuffling after filtering lets each response show a random three of the apps
                    // not yet installed. For example, if five of twelve are installed, the grid
                    // shows three of the remaining seven.
                    Collections.shuffle(apps);
                    adapter.notifyDataSetChanged();
                }
                catch (JSONException e)
                {
                    // A malformed entry stops parsing here, which skips the filtering, the shuffle
                    // and the adapter refresh.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener()
        {
            // Network or server errors are ignored, leaving the grid empty and the trend section
            // hidden.
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        })
        {

            // Sends this app's package name as the targetApp form field of the POST.
            @Override
            protected Map<String, String> getParams() {


                HashMap<String, String> params = new HashMap<String, String>();
                params.put("targetApp", getPackageName());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);

    }


    /**
     * Click handler for the home cards, dispatching on the view id. Every branch that starts
     * nothing returns early, so startActivity is reached only with a non-null intent.
     */
    public void actionPerform (View v)
    {
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.cv_start :
                intent = new Intent(this, EditorActivity.class);
                break;

            case R.id.cv_creation :
                // Without the permission this only starts the system request and returns;
                // onRequestPermissionsResult opens CreationImage once the permission is granted.
                if (AppUtils.requestStoragePermission(MainActivity.this,101))
                    intent = new Intent(this, CreationImage.class);
                else
                    return;
                break;

            case R.id.cv_more_app:
                AppUtils.openDeveloperPage(MainActivity.this,"Photo+Frames+Collection");
                return;

            case R.id.cv_rate_us:
                AppUtils.openAppPage(MainActivity.this,MainActivity.this.getPackageName());
                return;

            default:
                return;

        }
        startActivity(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission itself rather than grantResults, and opens the images screen only
        // for request code 101 from actionPerform.
        if (EasyPermissions.hasPermissions(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            if(requestCode == 101)
                startActivity(new Intent(MainActivity.this,CreationImage.class));

        }
    }
    /**
     * Shows the promoted apps from the activity's list, at most three, and opens each app's store
     * page on tap.
     */
    private class AdsAdapter extends RecyclerView.Adapter
    {
        ArrayList<HashMap<String,String>> apps;
        Context context;

        AdsAdapter(Context context , ArrayList<HashMap<String,String>>apps)
        {
            this.context = context;
            this.apps = apps;
        }


        @Override
        public int getItemCount()
        {
            // Caps the grid at three cells: 5 apps give 3, 2 apps give 2, and an empty list shows
            // nothing.
            if (apps.size() < 3)
                return apps.size();

            else
                return 3;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createAdViewHolder(parent, viewType);
        }

        public void bindAd(AdViewHolder viewHolder, int position)
        {
            // Glide is given the application context, so icon loads are not bound to this
            // activity's lifecycle.
            Glide.with(getApplicationContext()).load(apps.get(position).get("ICON")).into(viewHolder.icon);
            viewHolder.title.setText(apps.get(position).get("TITLE"));
        }

        public AdViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_row, parent, false);
            return new AdViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindAd((AdViewHolder)holder,position);

        }

        class AdViewHolder extends RecyclerView.ViewHolder
        {
            ImageView icon ;
            TextView title ;

            AdViewHolder(View itemView)
            {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.app1Icon);
                title = (TextView) itemView.findViewById(R.id.app1Title);
                // Selecting the title is what lets a marquee-ellipsized TextView scroll.
                title.setSelected(true);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time, so it follows the current list order
                        // after the shuffle and refresh.
                        AppUtils.openAppPage(context,apps.get(getAdapterPosition()).get("PNAME"));
                    }
                });
            }
        }
    }


}
