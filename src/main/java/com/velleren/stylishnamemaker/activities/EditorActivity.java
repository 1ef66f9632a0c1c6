package com.velleren.stylishnamemaker.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velleren.stylishnamemaker.R;
import com.velleren.stylishnamemaker.utils.AppUtils;
import com.velleren.stylishnamemaker.utils.HueFilter;

import java.io.File;
import java.io.IOException;

/**
 * Name editor: the typed name shows on the preview, the seek bar turns the preview's hue, and
 * Save writes the preview as a PNG in the app folder, then opens the share screen with its path.
 */
public class EditorActivity extends AppCompatActivity {
    EditText nameText;
    TextView preview;
    SeekBar hueBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        nameText = (EditText) findViewById(R.id.et_name);
        preview = (TextView) findViewById(R.id.tv_preview);
        hueBar = (SeekBar) findViewById(R.id.sb_hue);

        nameText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                preview.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        hueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar runs from 0 to 360; its middle, 180, leaves the hue as it is.
                preview.getBackground().setColorFilter(HueFilter.createHueFilter(progress - 180));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Without storage permission this only asks for it, and Save must be pressed again.
     */
    public void saveImage (View v)
    {
        if (!AppUtils.requestStoragePermission(EditorActivity.this,102))
            return;

        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        File directory = AppUtils.getAppDirectory(this);
        String path = null;
        try
        {
            // A new file name each time, so earlier creations stay.
            if (directory != null)
                path = AppUtils.saveBitmap(bitmap, File.createTempFile("name_", ".png", directory).getPath());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (path == null)
        {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        AppUtils.scanMediaFile(this, path);
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("SAVE", path);
        startActivity(intent);
    }
}
