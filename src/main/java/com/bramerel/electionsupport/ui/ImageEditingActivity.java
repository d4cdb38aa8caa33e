/*
 * Lets the user pick one of 25 GPU filters for a photo, preview it live, and save the filtered
 * result as a JPEG. onCreate loads the image named by the intent into a hidden ImageView to obtain
 * a bitmap, hands that bitmap to the GPU view, and builds three parallel 25-entry lists (filters,
 * names, thumbnails) that share the adapter's click position as index. Each pick goes through
 * applyFilter, which replaces the FilterAdjuster that the seek bar drives. The next button runs
 * saveImage, which starts SaveImageTask once write permission is held; the task captures the
 * filtered bitmap on the UI thread and writes it to a temp file on a worker thread. onPostExecute
 * then either hands the path back to the caller or opens PipImageActivity with it.
 */
package com.bramerel.electionsupport.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.picker.SubItemAdapter;
import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.FilterAdjuster;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.IF1977Filter;
import jp.co.cyberagent.android.gpuimage.filter.IFAmaroFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFBrannanFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFEarlybirdFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFHefeFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFHudsonFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFInkwellFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFLomoFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFLordKelvinFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFNashvilleFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFRiseFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFSierraFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFSutroFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFToasterFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFValenciaFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFWaldenFilter;
import jp.co.cyberagent.android.gpuimage.filter.IFXproIIFilter;

public class ImageEditingActivity extends SaveImageActivity implements SeekBar.OnSeekBarChangeListener {
    Bitmap bitmap;
    LinearLayout bottomPanel;
    RecyclerView effectRecycler;
    TextView effectNameView;
    LinearLayout effectNamePanel;
    RecyclerView filterRecycler;
    /**
     * Filled in onCreate in the same order as filterNames and thumbnailIds, so one click position
     * selects the matching entry in all three; adding a filter means adding to all three at the
     * same index.
     */
    public ArrayList<GPUImageFilter> filters;
    GPUImageView gpuImageView;
    Uri imageUri;
    ImageView imageView;
    /**
     * Thumbnail for each filter, one per entry of filters and filterNames (25 each), passed to
     * SubItemAdapter.
     */
    private int[] thumbnailIds = new int[]{R.drawable.i1, R.drawable.i2, R.drawable.i3, R.drawable.i4, R.drawable.i5, R.drawable.i6, R.drawable.i7, R.drawable.i8, R.drawable.i9, R.drawable.i10, R.drawable.i11, R.drawable.i12, R.drawable.i13, R.drawable.i14, R.drawable.i15, R.drawable.i16, R.drawable.i17, R.drawable.i18, R.drawable.i19, R.drawable.i20, R.drawable.i21, R.drawable.i22, R.drawable.i23, R.drawable.i24, R.drawable.i25};
    GPUImageFilter currentFilter = null;
    /**
     * Null until the first applyFilter in onCreate, then replaced on every filter pick;
     * onProgressChanged checks for null before using it.
     */
    FilterAdjuster filterAdjuster = null;
    SubItemAdapter subItemAdapter;
    /**
     * Taken from the "pos" extra (default 0) and used only as part of the temp file name prefix,
     * e.g. position 3 gives a name starting with "temp3".
     */
    int position = 0;
    View stripeView;
    /**
     * Set from the "from" extra; onPostExecute compares it with "edit" to choose between setting
     * the change flag and sending the "change_image" broadcast.
     */
    String fromSource = "";
    private SeekBar seekBar;
    /**
     * Label shown in effectNameView for the filter at the same index; index 7 "Retro" pairs with
     * IF1977Filter.
     */
    String[] filterNames = {"Brightness", "Contrast", "Saturation", "HUE", "Sepia", "Sharpen", "Monochrome", "Retro", "Amaaro", "Brannan", "Earlybird", "Hefe", "Hudson", "Grayscale", "Inkwell", "Lomo", "LordKelvin", "Nashville", "Rise", "Sierra", "Sutro", "Toaster", "Valencia", "Walden", "Xproll"};

    /**
     * Saves the currently filtered image: onPreExecute (UI thread) shows progress and grabs the
     * filtered bitmap, doInBackground (worker thread) scales, encodes and writes it, and
     * onPostExecute (UI thread) reports the result. It reads and sets activity state (imagePath,
     * position, fromSource), so it is declared as an inner class.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        File outputFile;
        Bitmap sourceBitmap = null;
        GPUImageView gpuView;

        /**
         * The filtered bitmap is taken here rather than in doInBackground, so the GPU view is only
         * touched from the UI thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            gpuView.setDrawingCacheEnabled(true);
            sourceBitmap = gpuView.getGPUImage().getBitmapWithFilterApplied();
        }

        public SaveImageTask(GPUImageView gpuView) {
            this.gpuView = gpuView;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Bitmap bmp = this.sourceBitmap;
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            // Passes the size, both aspect ratios and a 1080 by 1080 bound to scaleIfNeeded; for a
            // 4000 by 3000 bitmap the ratios are 1.333 and 0.75.
            bmp = ImageEditingActivity.this.scaleIfNeeded(bmp, width, height, (double) width / height, (double) height / width, 1080, 1080);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole JPEG, at quality 100, is built in memory first, so the file is written
            // with a single call below.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            try {
                // The prefix is "temp" plus position and the file goes under the app's own
                // external Pictures/temp/ folder; createTempFile adds a unique part to the name,
                // so repeated saves do not overwrite each other.
                File photo = File.createTempFile("temp" + ImageEditingActivity.this.position, ".jpg", ImageEditingActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/temp/"));
                // imagePath is set before the bytes are written. After an IOException below,
                // outputFile is null and onPostExecute reports the failure instead.
                ImageEditingActivity.this.imagePath = photo.getAbsolutePath();
                this.outputFile = photo;
                this.outputFile.setReadable(true);
                this.outputFile.setWritable(true);
                try (FileOutputStream fileOutputStream = new FileOutputStream(this.outputFile)) {
                    fileOutputStream.write(bytes.toByteArray());
                }
                return null;
            } catch (IOException e) {
                this.outputFile = null;
                return null;
            }
        }

        /**
         * A null outputFile is the only failure signal from doInBackground; the progress dialog is
         * dismissed first in both cases.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (this.outputFile == null) {
                Toast.makeText(activity, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }

            // The "uri" extra marks that this editor was opened from an existing edit flow, so the
            // result goes back through appConfig instead of starting a new screen.
            if (getIntent().hasExtra("uri")) {
                finish();
                // Stored as a file URI, while the "uri" extra carries a bare path.
                appConfig.setLocalUri("file://" + imagePath);
                // For "edit" a flag is left in appConfig for the caller to pick up; any other
                // source is told through a local "change_image" broadcast instead.
                if (fromSource.equals("edit")) {
                    appConfig.setChangePip(true);
                } else {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("change_image"));
                }
            } else {
                // First pass through the editor: the saved path is handed to PipImageActivity in
                // the same bare-path form that this activity reads from its own "uri" extra.
                Intent intent = new Intent(activity, PipImageActivity.class);
                intent.putExtra("uri", imagePath);
                startActivity(intent);
            }
            showInterstitialAd();
            overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
        }
    }

    /**
     * Slides the bottom panel and the effect name panel down by the panel height plus its bottom
     * margin; with a margin of 16 and a height of 200 both move 216 pixels, just off the bottom
     * edge.
     */
    private void hidePanels() {
        int bottomLON = ((LinearLayout.LayoutParams) bottomPanel.getLayoutParams()).bottomMargin;
        bottomPanel.animate().translationY((float) (bottomLON + bottomPanel.getHeight())).setInterpolator(new AccelerateInterpolator(2.0f)).start();
        effectNamePanel.animate().translationY((float) (bottomLON + bottomPanel.getHeight())).setInterpolator(new AccelerateInterpolator(2.0f)).start();
        // Invisible, so the seek bar keeps its layout space.
        seekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Starting point for saving, reached from the next button and again from
     * onRequestPermissionsResult after a grant.
     */
    private void saveImage() {
        progressDialog.show();

        // Puts the unfiltered source image back into the temporary image view and shows it while
        // saving starts.
        imageView.setImageURI(imageUri);
        imageView.setVisibility(View.VISIBLE);


        // On API 23 and up without write permission, saving resumes from
        // onRequestPermissionsResult with request code 102; the progress is hidden while the user
        // is asked, since a denial does not come back here.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            progressDialog.dismiss();
            requestPermissionWithRationale("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.permission_write_storage_rationale), 102);
        } else {
            new SaveImageTask(gpuImageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }


    }

    /**
     * Returns both panels to their laid-out position with a decelerating slide, the reverse of
     * hidePanels.
     */
    private void showPanels() {
        bottomPanel.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
        effectNamePanel.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
        seekBar.setVisibility(View.VISIBLE);
    }


    /**
     * Every filter change goes through here, so filterAdjuster always wraps the filter currently
     * set on the view; requestRender redraws the preview with it.
     */
    private void applyFilter(GPUImageView gpuImageView, GPUImageFilter filter) {
        gpuImageView.setFilter(filter);
        filterAdjuster = new FilterAdjuster(filter);
        gpuImageView.requestRender();
    }

    /**
     * Back leaves through closeEditor, the same path as the toolbar arrow, so both use the same
     * exit animation.
     */
    @Override
    public void onBackPressed() {
        closeEditor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        initialize(ImageEditingActivity.this);
        showProgress();
        this.position = 0;
        if (getIntent().hasExtra("pos")) {
            this.position = getIntent().getIntExtra("pos", 0);
        }

        this.fromSource = "";
        if (getIntent().hasExtra("from")) {
            this.fromSource = getIntent().getStringExtra("from");
        }


        // Order matters: index 0 to 6 are the adjustable filters that show the seek bar, index 7
        // onward hide it, and each index must match filterNames and thumbnailIds.
        this.filters = new ArrayList();
        this.filters.add(new GPUImageBrightnessFilter());
        this.filters.add(new GPUImageContrastFilter());
        this.filters.add(new GPUImageSaturationFilter());
        this.filters.add(new GPUImageHueFilter());
        this.filters.add(new GPUImageSepiaToneFilter());
        this.filters.add(new GPUImageSharpenFilter());
        this.filters.add(new GPUImageMonochromeFilter());
        this.filters.add(new IF1977Filter(this.activity));
        this.filters.add(new IFAmaroFilter(this.activity));
        this.filters.add(new IFBrannanFilter(this.activity));
        this.filters.add(new IFEarlybirdFilter(this.activity));
        this.filters.add(new IFHefeFilter(this.activity));
        this.filters.add(new IFHudsonFilter(this.activity));
        this.filters.add(new GPUImageGrayscaleFilter());
        this.filters.add(new IFInkwellFilter(this.activity));
        this.filters.add(new IFLomoFilter(this.activity));
        this.filters.add(new IFLordKelvinFilter(this.activity));
        this.filters.add(new IFNashvilleFilter(this.activity));
        this.filters.add(new IFRiseFilter(this.activity));
        this.filters.add(new IFSierraFilter(this.activity));
        this.filters.add(new IFSutroFilter(this.activity));
        this.filters.add(new IFToasterFilter(this.activity));
        this.filters.add(new IFValenciaFilter(this.activity));
        this.filters.add(new IFWaldenFilter(this.activity));
        this.filters.add(new IFXproIIFilter(this.activity));


        this.toolbar.setNavigationIcon(R.drawable.back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageEditingActivity.this.closeEditor();
            }
        });
        this.headerText.setText(getString(R.string.edt_img));
        this.nextButton.setVisibility(View.VISIBLE);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageEditingActivity.this.saveImage();
            }
        });
        loadInterstitialAd();

        // A "uri" extra holds a bare file path and gets the file scheme added; otherwise the
        // intent's data URI is used as given.
        this.imageUri = getIntent().hasExtra("uri") ? Uri.parse("file://" + getIntent().getStringExtra("uri")) : getIntent().getData();



        this.bottomPanel = findViewById(R.id.ll_common);
        this.effectNameView = findViewById(R.id.effect_name);
        this.effectNamePanel = findViewById(R.id.ll_ef_nm);
        this.effectNameView.setVisibility(View.VISIBLE);

        this.gpuImageView = findViewById(R.id.gpuimage_edit);
        this.gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);




        this.imageView = findViewById(R.id.img_temp);
        this.imageView.setImageURI(this.imageUri);

        // The bitmap is pulled from the drawable that setImageURI produced, which must be a
        // BitmapDrawable; a null or other drawable throws here.
        Drawable drawable = this.imageView.getDrawable();
        this.bitmap = ((BitmapDrawable) drawable).getBitmap();

        this.gpuImageView.setImage(this.bitmap);
        this.imageView.setVisibility(View.GONE);


        this.stripeView = findViewById(R.id.view_stripe);

        this.effectRecycler = findViewById(R.id.com_rec);
        this.effectRecycler.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        // Gone, so this list takes no space until shown.
        this.effectRecycler.setVisibility(View.GONE);

        this.filterRecycler = findViewById(R.id.com_rec_main);
        this.filterRecycler.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));

        this.seekBar = findViewById(R.id.com_sb_seekEffect);
        // Progress runs 0 to 100 and each value is passed as is to the current FilterAdjuster.
        this.seekBar.setMax(100);
        this.seekBar.setOnSeekBarChangeListener(this);

        this.effectNameView.setText(this.filterNames[0]);

        // A tapped thumbnail reports its index; index 3 shows the panels, sets "HUE" and applies
        // GPUImageHueFilter, while index 10 hides them and applies IFEarlybirdFilter.
        this.subItemAdapter = new SubItemAdapter(this.activity, this.thumbnailIds, "edit");
        this.subItemAdapter.setOnItemClickListener(new SubItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the first seven filters show the seek bar panel
                if ((position < 0 || position > 6)) {
                    ImageEditingActivity.this.hidePanels();
                } else {
                    ImageEditingActivity.this.showPanels();
                }
                ImageEditingActivity.this.effectNameView.setText(ImageEditingActivity.this.filterNames[position]);
                ImageEditingActivity.this.currentFilter = ImageEditingActivity.this.filters.get(position);
                applyFilter(ImageEditingActivity.this.gpuImageView, currentFilter);
            }
        });
        this.filterRecycler.setAdapter(this.subItemAdapter);

        // A fresh instance of the same type as filters[0], matching the first name shown above, so
        // the seek bar has an adjuster from the start.
        this.currentFilter = new GPUImageBrightnessFilter();
        applyFilter(this.gpuImageView, this.currentFilter);
    }

    /**
     * Releases the source bitmap and ads when the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        // bitmap was handed to the GPU view in onCreate; it is recycled only here, after
        // super.onDestroy().
        this.bitmap.recycle();
        this.bitmap = null;

        releaseAds();
    }

    /**
     * Runs for both touch and programmatic changes; the redraw is requested even when no adjuster
     * exists yet.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        if (this.filterAdjuster != null) {
            this.filterAdjuster.adjust(progress);
        }
        this.gpuImageView.requestRender();
    }

    /**
     * Only request code 102 from saveImage is handled, and only when the first result is a grant
     * (0); saveImage then re-checks permission, finds it held, and starts the task.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == 0) {
            appConfig.setStorage(true);
            saveImage();
        }
    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener; only progress changes matter here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Finishes without saving and plays the same slide-out animation used after a successful save.
     */
    public void closeEditor() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
    }
}
