/*
 * Lists the .jpg files that sit directly in one folder and sorts them by modification time. The
 * same imagePaths list goes to the grid adapter and, on each tap, to a fresh pager adapter, so a
 * grid position is also a page index. The pager lies over the grid, and whether it is visible
 * decides what back does. initialize(this) runs before the inherited headerText and toolbar are
 * used.
 */
package com.bramerel.electionsupport.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.electionsupport.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.picker.FullscreenPagerAdapter;
import app.picker.ImageGridAdapter;

/**
 * "My Creations": the images that SaveImageTask saved, newest first, in a grid. A tap shows them
 * full screen from that image on; back closes the full-screen view, then the screen.
 */
public class AlbumActivity extends SaveImageActivity {
    /**
     * These fields are package-private so AlbumActivityTest can read them.
     */
    RecyclerView albumGrid;
    ViewPager fullscreenPager;
    ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initialize(this);

        headerText.setText(getString(R.string.my_creations));
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // SaveImageTask saves to the app's pictures folder on Android 10 and up, to albumDir below.
        File dir = Build.VERSION.SDK_INT >= 29 ? getExternalFilesDir(Environment.DIRECTORY_PICTURES) : albumDir;
        // Only names ending in lower-case .jpg pass, and only entries directly in dir, so pictures
        // in a subfolder are left out.
        File[] files = dir.listFiles((folder, name) -> name.endsWith(".jpg"));
        // listFiles gives null when the folder is missing or cannot be read. The list then stays
        // empty, and so does the grid.
        if (files != null) {
            // The comparison is reversed to put the newest first: a file modified at 2,000,000 ms
            // sorts before one at 1,000,000 ms.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) imagePaths.add(file.getAbsolutePath());
        }

        fullscreenPager = findViewById(R.id.vp_fullscreen);
        albumGrid = findViewById(R.id.rec_album);
        albumGrid.setLayoutManager(new GridLayoutManager(activity, 3));
        ImageGridAdapter adapter = new ImageGridAdapter(activity, imagePaths);
        adapter.setOnItemClickListener(new ImageGridAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                fullscreenPager.setAdapter(new FullscreenPagerAdapter(activity, imagePaths));
                // false jumps straight to the tapped page without a scroll animation.
                fullscreenPager.setCurrentItem(position, false);
                fullscreenPager.setVisibility(View.VISIBLE);
            }
        });
        albumGrid.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        if (fullscreenPager.getVisibility() == View.VISIBLE) {
            fullscreenPager.setVisibility(View.GONE);
            // Dropping the adapter lets the pages go until the next tap builds a new one.
            fullscreenPager.setAdapter(null);
        } else {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }
}
