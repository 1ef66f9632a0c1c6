/*
 * Each test opens ShareActivity on a 40×20 PNG written to the app folder, then checks what a
 * button or menu entry sends. The three app buttons must refuse with a message until their app is
 * installed, the share button must go through a chooser, the wallpaper button must set the image,
 * and the menu must open store pages. assertSendsTheImage holds what every send intent must carry.
 */
package com.velleren.stylishnamemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.velleren.stylishnamemaker.activities.ShareActivity;
import com.velleren.stylishnamemaker.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static ShareActivity open() {
        // FileProvider keeps the storage root of the first test that used it; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        File directory = AppUtils.getAppDirectory(RuntimeEnvironment.getApplication());
        // The width of 40 lets the wallpaper test recognise this image by its width alone.
        String path = AppUtils.saveBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), new File(directory, "name.png").getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("SAVE", path);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    static void assertSendsTheImage(Intent sent) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The space in the folder name comes out percent-encoded as %20 in the URI.
        assertEquals("content://com.velleren.stylishnamemaker.myfileprovider/external/Stylish%20Name%20Maker/name.png", stream.toString());
        // assertEquals on getFlags requires exactly the read grant and no other flag.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, sent.getFlags());
        assertEquals("Create more on : http://play.google.com/store/apps/details?id=com.velleren.stylishnamemaker", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showsTheSavedImage() throws Exception {
        // shareScreenOpens is a static counter, so the test compares it with its value before
        // opening. That way the check does not depend on how often other tests opened the screen.
        int opens = AppController.shareScreenOpens;
        final ImageView image = (ImageView) open().findViewById(R.id.iv_save_img);
        assertEquals(opens + 1, AppController.shareScreenOpens);
        // The saved image loads asynchronously, so the drawable is awaited, not read at once.
        HomeTest.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void appButtonsNeedTheirAppAndSendStraightToIt() {
        ShareActivity share = open();
        int[] buttons = {R.id.ib_fb, R.id.ib_wa, R.id.ib_is};
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        String[] missing = {"Facebook is not installed", "WhatsApp is not installed", "Instagram is not installed"};
        // Each button is tried twice. First, with its app missing, a message must appear in the
        // window and nothing may start. Then, once the package is installed, the same button must
        // send the image straight to that app.
        for (int i = 0; i < 3; i++) {
            share.findViewById(buttons[i]).performClick();
            // idle lets the message view be added before the window is searched for its text.
            shadowOf(Looper.getMainLooper()).idle();
            ArrayList<View> found = new ArrayList<>();
            share.getWindow().getDecorView().findViewsWithText(found, missing[i], View.FIND_VIEWS_WITH_TEXT);
            // The message is searched for in this activity's own view tree, and exactly one match
            // is required.
            assertEquals(1, found.size());
            assertNull(shadowOf(share).getNextStartedActivity());

            PackageInfo installed = new PackageInfo();
            installed.packageName = packages[i];
            shadowOf(share.getPackageManager()).installPackage(installed);
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            // The intent names the app's package directly, unlike the chooser's inner intent,
            // which must have none.
            assertEquals(packages[i], sent.getPackage());
            assertSendsTheImage(sent);
        }
    }

    @Test
    public void shareOpensTheChooser() {
        ShareActivity share = open();
        share.findViewById(R.id.ib_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(sent.getPackage());
        assertSendsTheImage(sent);
    }

    @Test
    public void wallpaperSetsTheImage() {
        ShareActivity share = open();
        share.findViewById(R.id.ib_sw).performClick();
        // A width of 40 matches the saved bitmap, so the wallpaper that was set is that image.
        assertEquals(40, shadowOf(WallpaperManager.getInstance(share)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensMoreAppsAndRateUs() {
        ShareActivity share = open();
        // clickMenuItem gives true only if the item exists in the options menu and is handled.
        assertTrue(shadowOf(share).clickMenuItem(R.id.more_app));
        assertEquals("https://play.google.com/store/apps/developer?id=Photo+Frames+Collection", shadowOf(share).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(share).clickMenuItem(R.id.rate_us));
        assertEquals("market://details?id=com.velleren.stylishnamemaker", shadowOf(share).getNextStartedActivity().getDataString());
    }
}
