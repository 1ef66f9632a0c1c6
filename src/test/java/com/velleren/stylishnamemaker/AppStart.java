package com.velleren.stylishnamemaker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import promoserver.PromoServer;

/**
 * The app's start (see README), not a test: the promoted-apps stand-in on the port of the app's
 * request_url setting, then the launcher activity inside its Application under Robolectric;
 * prints what the home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // AppController.onCreate has already filled requestUrl, because Robolectric creates the
        // Application before this method runs. The server therefore listens on the same port that
        // the home screen will post to.
        HttpServer server = PromoServer.start(new URL(AppController.requestUrl).getPort());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher is taken from the manifest's launch intent rather than named here, so
            // this follows whichever activity the manifest marks.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            AppCompatActivity home = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
            final RecyclerView apps = (RecyclerView) home.findViewById(R.id.ads);
            // Fails through waitFor's assertion if no promoted app is shown within ten seconds.
            HomeTest.waitFor(() -> apps.getChildCount() > 0);

            System.out.println("Title: " + ((TextView) home.getSupportActionBar().getCustomView()).getText());
            for (int id : new int[] {R.id.cv_start, R.id.cv_creation, R.id.cv_more_app, R.id.cv_rate_us})
                System.out.println("Button: " + ((TextView) ((ViewGroup) home.findViewById(id)).getChildAt(0)).getText());
            for (int i = 0; i < apps.getChildCount(); i++)
                System.out.println("Promoted app: " + ((TextView) apps.getChildAt(i).findViewById(R.id.app1Title)).getText());
        } finally {
            // A delay of 0 frees the port at once, and the finally block runs even when a lookup
            // or cast above throws.
            server.stop(0);
        }
    }
}
