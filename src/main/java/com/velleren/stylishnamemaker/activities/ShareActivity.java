/*
 * Result screen that shows a saved image, whose path arrives in the SAVE intent extra, and offers
 * ways to use it. onCreate loads the file into the preview with Glide. The share buttons call
 * shareImage, which passes the same path to AppUtils helpers for targeted sharing, the general
 * share sheet or setting the wallpaper. The options menu links to the developer's store page and
 * to this app's rating page.
 */
package com.velleren.stylishnamemaker.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.InterstitialAd;
import com.velleren.stylishnamemaker.AppController;
import com.velleren.stylishnamemaker.R;
import com.velleren.stylishnamemaker.utils.AppUtils;

public class ShareActivity extends AppCompatActivity {
    ImageView image;
    String savedPath;
    InterstitialAd interstitialAd;
    @Override
    public void onBackPressed()
    {
        // Back only finishes this screen and returns to the activity that launched it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        image = (ImageView)findViewById(R.id.iv_save_img);
        savedPath = getIntent().getStringExtra("SAVE");

        interstitialAd = new InterstitialAd(ShareActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        AppController.onShareScreenOpened();

        Log.e("DEBUG PATH",savedPath+"");
        Glide.with(this).load("file:///" + savedPath).into(image);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.more_app :
                AppUtils.openDeveloperPage(ShareActivity.this,"Photo+Frames+Collection");
                break;
            case R.id.rate_us:
                AppUtils.openAppPage(ShareActivity.this,ShareActivity.this.getPackageName());
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Button click handler. The three app-specific buttons show a snackbar on v when their target
     * app is missing, while ib_share goes through the system chooser.
     */
    public void shareImage (View v)
    {
        switch (v.getId())
        {
            case R.id.ib_fb :
                AppUtils.shareToFacebook(ShareActivity.this,savedPath,v,"image/*");
                break;

            case R.id.ib_wa :
                AppUtils.shareToWhatsapp(ShareActivity.this,savedPath,v,"image/*");
                break;


            case R.id.ib_sw :
                // Unlike the share buttons, this decodes the file and replaces the system
                // wallpaper directly, reporting the result with a toast.
                AppUtils.setWallpaper(ShareActivity.this,savedPath);
                break;

            case R.id.ib_is:
                AppUtils.shareToInstagram(ShareActivity.this,savedPath,v,"image/*");
                break;

            case R.id.ib_share :
                AppUtils.shareFile(ShareActivity.this,savedPath,null,"image/*");
                break;

        }
    }

}
