/*
 * The folder is listed once, in onCreate, into the creations array, and the inner adapter reads
 * that array for its item count, its bindings and its clicks. The list is not refreshed while the
 * activity lives, so a file saved later shows only when this screen is opened again. Each cell is
 * a plain ImageView built in code, filled by Glide from the file. A tap passes that file's path to
 * ShareActivity under the same "SAVE" extra the editor uses.
 */
package com.velleren.stylishnamemaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velleren.stylishnamemaker.R;
import com.velleren.stylishnamemaker.utils.AppUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * The saved creations: the PNG files in the app folder, in a grid sorted by name. Tapping one
 * opens the share screen with its path.
 */
public class CreationImage extends AppCompatActivity {
    RecyclerView creationsRecyclerView;
    /**
     * Starts empty so that the adapter reports zero items, rather than failing on null, when the
     * folder is missing or cannot be listed.
     */
    File[] creations = new File[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);

        File directory = AppUtils.getAppDirectory(this);
        // Both a null folder and a null from listFiles, which it gives when the path is not a
        // readable directory, leave creations empty. The filter is case-sensitive: "a.png" is kept
        // but "a.PNG" is not.
        File[] files = directory == null ? null : directory.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".png");
            }
        });
        if (files != null)
        {
            // Files sort by their path, so "a.png" comes before "b.png". EditorTest relies on that
            // order when it taps the second cell.
            Arrays.sort(files);
            creations = files;
        }

        creationsRecyclerView = (RecyclerView) findViewById(R.id.rv_creations);
        creationsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        creationsRecyclerView.setAdapter(new CreationsAdapter());
    }

    private class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.CreationViewHolder>
    {
        @Override
        public int getItemCount()
        {
            return creations.length;
        }

        @Override
        public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            ImageView image = new ImageView(parent.getContext());
            // Each cell fills its column's width and is 160 dp high, turned into pixels: at a
            // density of 2.0 that is 320 px.
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (160 * getResources().getDisplayMetrics().density)));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new CreationViewHolder(image);
        }

        @Override
        public void onBindViewHolder(CreationViewHolder holder, int position)
        {
            // Glide loads the file off the main thread, so the image appears after binding, not
            // during it.
            Glide.with(CreationImage.this).load(creations[position]).into((ImageView) holder.itemView);
        }

        class CreationViewHolder extends RecyclerView.ViewHolder
        {
            CreationViewHolder(View itemView)
            {
                super(itemView);
                // The listener is set once for each holder, and holders are reused for other rows,
                // so the position is read at click time rather than kept from a bind.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CreationImage.this, ShareActivity.class);
                        intent.putExtra("SAVE", creations[getAdapterPosition()].getPath());
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
