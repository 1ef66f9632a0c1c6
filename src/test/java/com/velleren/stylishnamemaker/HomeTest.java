/*
 * Tests the home screen from the outside: its title and hidden ad areas when offline, the
 * promoted-apps grid filled from PromoServer, where each button leads, the two-press exit, and the
 * rate dialog. waitFor is shared with the other test classes here. It runs the main looper and
 * also sleeps, because Volley and Glide do their work on background threads and post their results
 * back to the main thread.
 */
package com.velleren.stylishnamemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velleren.stylishnamemaker.activities.CreationImage;
import com.velleren.stylishnamemaker.activities.EditorActivity;
import com.velleren.stylishnamemaker.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** Runs the main looper until condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms each give about ten seconds in all. The condition is checked before
        // each round, so one that already holds ends the loop at once.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked again after the loop, so a timeout fails the test instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void homeOpensWithCustomTitleAndHidesAdsWithoutNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, and both ad areas must then be
        // gone.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Confirms that the manifest names AppController as the Application, so its onCreate has
        // run.
        assertTrue(home.getApplication() instanceof AppController);
        assertEquals("Stylish Name Maker", ((TextView) home.getSupportActionBar().getCustomView()).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.ll_ads).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nativead).getVisibility());
    }

    @Test
    public void promotedAppsLeaveOutInstalledOnesAndOpenTheirStorePage() throws Exception {
        // Port 0 lets the system pick a free port. requestUrl is pointed at that port before the
        // activity is created, so the activity's request goes there.
        HttpServer server = PromoServer.start(0);
        try {
            AppController.requestUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps";
            PackageInfo installed = new PackageInfo();
            installed.packageName = "com.example.neontext";
            // With this package marked as installed, the grid is expected to leave it out and show
            // the remaining three.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
            MainActivity home = Robolectric.setupActivity(MainActivity.class);
            final RecyclerView grid = (RecyclerView) home.findViewById(R.id.ads);
            // Waits for the rows and for every row's icon image, so the checks run only after all
            // three icons have loaded. It returns false early while any icon is still missing.
            waitFor(() -> {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    if (((ImageView) grid.getChildAt(i).findViewById(R.id.app1Icon)).getDrawable() == null)
                        return false;
                }
                return grid.getChildCount() == 3;
            });
            assertEquals(View.VISIBLE, home.findViewById(R.id.trendMsg).getVisibility());
            Map<String, String> expected = new HashMap<>();
            expected.put("Photo Frames Studio", "com.example.photoframes");
            expected.put("Birthday Cards", "com.example.birthdaycards");
            expected.put("Sticker Maker", "com.example.stickers");
            Map<String, String> shown = new HashMap<>();
            for (int i = 0; i < 3; i++) {
                String title = ((TextView) grid.getChildAt(i).findViewById(R.id.app1Title)).getText().toString();
                grid.getChildAt(i).performClick();
                shown.put(title, shadowOf(home).getNextStartedActivity().getDataString().replace("market://details?id=", ""));
            }
            // Comparing maps ignores order but catches a wrong, missing or extra title–package
            // pair.
            assertEquals(expected, shown);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void buttonsOpenEditorCreationsAndStorePages() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.cv_start).performClick();
        assertEquals(EditorActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.cv_creation).performClick();
        // The first tap on Creations, without storage permission, must start the system permission
        // request with code 101 instead of the grid.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver the permission result by itself, so the test grants the
        // permission and then calls the callback by hand. The callback must then open
        // CreationImage.
        home.onRequestPermissionsResult(101, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        assertEquals(CreationImage.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // With the permission now held, a second tap opens the creations directly.
        home.findViewById(R.id.cv_creation).performClick();
        assertEquals(CreationImage.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.cv_more_app).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Photo+Frames+Collection", shadow.getNextStartedActivity().getDataString());
        home.findViewById(R.id.cv_rate_us).performClick();
        assertEquals("market://details?id=com.velleren.stylishnamemaker", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backExitsOnlyOnASecondPressWithinTenSeconds() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Moving the looper clock ahead by ten seconds lets the first press lapse. The next press
        // then counts as a new first press and the activity keeps running, and only the third
        // press, straight after, finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateDialogAfterThreeLaunchesAndThreeDaysAndNoThanksEndsIt() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A stored count of 2 plus this launch makes three launches, and a first-launch value of 1
        // lies far in the past, so the dialog's conditions are met.
        prefs.edit().putLong("launch_count", 2).putLong("date_firstlaunch", 1).commit();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // The back press must show the dialog rather than leave the activity.
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        // The negative button must both finish the activity and store dontshowagain. idle runs the
        // work that the click posted to the main thread.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertTrue(prefs.getBoolean("dontshowagain", false));
    }
}
