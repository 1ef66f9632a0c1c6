package com.velleren.stylishnamemaker;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue and the promoted-apps server's address.
 */
public class AppController extends Application {
    // Read from the request_url setting when the application starts.
    public static String requestUrl;
    // How often the share screen has opened in this process.
    static int shareScreenOpens = 0;
    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestUrl = getString(R.string.request_url);
    }

    public static synchronized AppController getInstance()
    {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request)
    {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(request);
    }

    public static void onShareScreenOpened()
    {
        shareScreenOpens++;
    }
}
