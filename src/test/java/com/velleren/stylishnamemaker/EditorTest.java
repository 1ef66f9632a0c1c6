/*
 * Drives EditorActivity and CreationImage under Robolectric. Storage permission is granted before
 * each test, so saveImage goes past its permission check. save types a name, presses Save and
 * returns the path that the activity handed to ShareActivity. The tests then check the saved PNG
 * files, the hue filter on the preview's background, and the creations grid built from files
 * written directly to the app folder.
 */
package com.velleren.stylishnamemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velleren.stylishnamemaker.activities.CreationImage;
import com.velleren.stylishnamemaker.activities.EditorActivity;
import com.velleren.stylishnamemaker.activities.ShareActivity;
import com.velleren.stylishnamemaker.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Before
    public void grantStorage() {
        // Without this grant, saveImage only requests the permission and starts no ShareActivity,
        // so save's check on the started activity would fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static String save(EditorActivity editor, String name) {
        ((EditText) editor.findViewById(R.id.et_name)).setText(name);
        // The TextWatcher copies the text into the preview as soon as setText runs, with no looper
        // step needed.
        assertEquals(name, ((TextView) editor.findViewById(R.id.tv_preview)).getText().toString());
        // A failed save only shows a toast and starts nothing, and then getNextStartedActivity
        // gives null and the next line fails.
        editor.findViewById(R.id.btn_save).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return share.getStringExtra("SAVE");
    }

    @Test
    public void twoSavedNamesGiveTwoPngsOfThePreviewsSize() {
        EditorActivity editor = Robolectric.setupActivity(EditorActivity.class);
        TextView preview = (TextView) editor.findViewById(R.id.tv_preview);
        String first = save(editor, "Alice");
        String second = save(editor, "Bob");
        // saveImage makes its name with createTempFile, so two saves must give two distinct paths,
        // even one after another.
        assertNotEquals(first, second);
        File directory = AppUtils.getAppDirectory(editor);
        // The folder must hold exactly these two files, so nothing else may write there during
        // this test.
        assertEquals(2, directory.list().length);
        for (String path : new String[] {first, second}) {
            assertEquals(directory, new File(path).getParentFile());
            Bitmap saved = BitmapFactory.decodeFile(path);
            // Confirms the layout pass gave the preview a real width, so that the equal-size
            // checks below prove something.
            assertTrue(preview.getWidth() > 0);
            assertEquals(preview.getWidth(), saved.getWidth());
            assertEquals(preview.getHeight(), saved.getHeight());
        }
    }

    @Test
    public void hueTurnsThePreviewBackgroundAndZeroIsTheIdentity() {
        EditorActivity editor = Robolectric.setupActivity(EditorActivity.class);
        SeekBar hue = (SeekBar) editor.findViewById(R.id.sb_hue);
        ColorMatrixColorFilter filter;
        ColorMatrix matrix = new ColorMatrix();
        float[] identity = new ColorMatrix().getArray();

        // 270 − 180 = 90 degrees away from the middle, so the first matrix entry (red from red)
        // must differ from the identity's 1 by more than 0.01.
        hue.setProgress(270);
        // setProgress calls onProgressChanged even though no user moved the bar, and the filter is
        // read back from the background where that listener put it.
        filter = (ColorMatrixColorFilter) editor.findViewById(R.id.tv_preview).getBackground().getColorFilter();
        filter.getColorMatrix(matrix);
        assertNotEquals(identity[0], matrix.getArray()[0], 0.01f);

        // 180 − 180 = 0, and here every entry must equal the identity exactly, with a tolerance of
        // 0.
        hue.setProgress(180);
        filter = (ColorMatrixColorFilter) editor.findViewById(R.id.tv_preview).getBackground().getColorFilter();
        filter.getColorMatrix(matrix);
        assertArrayEquals(identity, matrix.getArray(), 0f);
    }

    @Test
    public void creationsListTheSavedFilesAndOpenTheTappedOne() throws Exception {
        // Both files are written before the activity is created, because CreationImage lists the
        // folder only in onCreate.
        File directory = AppUtils.getAppDirectory(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        AppUtils.saveBitmap(bitmap, new File(directory, "a.png").getPath());
        AppUtils.saveBitmap(bitmap, new File(directory, "b.png").getPath());
        CreationImage creations = Robolectric.setupActivity(CreationImage.class);
        final RecyclerView grid = (RecyclerView) creations.findViewById(R.id.rv_creations);
        // The grid lays out its rows through the main looper, so this waits for both cells before
        // tapping.
        HomeTest.waitFor(() -> grid.getChildCount() == 2);
        // Child 1 is "b.png" because of the sort by name, and the full path must come through
        // unchanged.
        grid.getChildAt(1).performClick();
        Intent share = shadowOf(creations).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(new File(directory, "b.png").getPath(), share.getStringExtra("SAVE"));
    }
}
