/*
 * Builds a picture-in-picture composition: the chosen image sits sharp inside a shaped mask and
 * frame over a Gaussian-blurred copy drawn by a GPUImageView, with text and emoji stickers layered
 * in a StickerView. onCreate resets the shared appConfig session, wires the views and calls
 * initImageViews, which creates the menu adapter that onCreate then gives a click listener, so
 * that order must hold. Menu items open the text dialog, the emoji dialog, or ImageEditingActivity
 * for the background or front layer. On return, onResume reads appConfig.getLocalUri and the last
 * menu position to reload that one layer. Emoji picks arrive as local broadcasts only while the
 * activity is resumed, and the next button passes the stickers, layout and GPU view to
 * saveComposedImage.
 */
package com.bramerel.electionsupport.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.dialogs.AddTextDialog;
import app.ads.dialogs.TabbedEmojiDialog;
import app.picker.SubItemAdapter;
import app.picker.TextItemAdapter;

import com.bumptech.glide.Glide;
import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.FilterAdjuster;
import com.bramerel.electionsupport.utils.ImageTouchController;
import com.bramerel.electionsupport.utils.EmojiCatalog;
import com.stickers.DeleteIconEvent;
import com.stickers.DrawableSticker;
import com.stickers.FlipIconEvent;
import com.stickers.Sticker;
import com.stickers.StickerIcon;
import com.stickers.StickerView;
import com.stickers.TextSticker;
import com.stickers.ZoomIconEvent;

import java.io.File;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

public class PipImageActivity extends SaveImageActivity {

    /**
     * Parallel to maskResIds: a frame picked at index n is always shown with the mask at the same
     * index n. Both arrays hold 54 entries, indices 0 to 53, which bounds every position the frame
     * list can report.
     */
    private int[] frameResIds = {R.drawable.frms0, R.drawable.frms1, R.drawable.frms2,
            R.drawable.frms3, R.drawable.frms4, R.drawable.frms5, R.drawable.frms6,
            R.drawable.frms7, R.drawable.frms8, R.drawable.frms9, R.drawable.frms10,
            R.drawable.frms11, R.drawable.frms12, R.drawable.frms13, R.drawable.frms14,
            R.drawable.frms15, R.drawable.frms16, R.drawable.frms17, R.drawable.frms18,
            R.drawable.frms19, R.drawable.frms20, R.drawable.frms21, R.drawable.frms22,
            R.drawable.frms23, R.drawable.frms24, R.drawable.frms25, R.drawable.frms26,
            R.drawable.frms27, R.drawable.frms28, R.drawable.frms29, R.drawable.frms30,
            R.drawable.frms31, R.drawable.frms32, R.drawable.frms33, R.drawable.frms34,
            R.drawable.frms35, R.drawable.frms36, R.drawable.frms37, R.drawable.frms38,
            R.drawable.frms39, R.drawable.frms40, R.drawable.frms41, R.drawable.frms42,
            R.drawable.frms43, R.drawable.frms44, R.drawable.frms45, R.drawable.frms46,
            R.drawable.frms47, R.drawable.frms48, R.drawable.frms49, R.drawable.frms50,
            R.drawable.frms51, R.drawable.frms52, R.drawable.frms53};

    /**
     * Mask shapes indexed in step with frameResIds. The two arrays must keep the same length and
     * order, or a frame will pair with the wrong mask or overrun the shorter array.
     */
    private int[] maskResIds = {R.drawable.msk0, R.drawable.msk1, R.drawable.msk2,
            R.drawable.msk3, R.drawable.msk4, R.drawable.msk5, R.drawable.msk6,
            R.drawable.msk7, R.drawable.msk8, R.drawable.msk9, R.drawable.msk10,
            R.drawable.msk11, R.drawable.msk12, R.drawable.msk13, R.drawable.msk14,
            R.drawable.msk15, R.drawable.msk16, R.drawable.msk17, R.drawable.msk18,
            R.drawable.msk19, R.drawable.msk20, R.drawable.msk21, R.drawable.msk22,
            R.drawable.msk23, R.drawable.msk24, R.drawable.msk25, R.drawable.msk26,
            R.drawable.msk27, R.drawable.msk28, R.drawable.msk29, R.drawable.msk30,
            R.drawable.msk31, R.drawable.msk32, R.drawable.msk33, R.drawable.msk34,
            R.drawable.msk35, R.drawable.msk36, R.drawable.msk37, R.drawable.msk38,
            R.drawable.msk39, R.drawable.msk40, R.drawable.msk41, R.drawable.msk42,
            R.drawable.msk43, R.drawable.msk44, R.drawable.msk45, R.drawable.msk46,
            R.drawable.msk47, R.drawable.msk48, R.drawable.msk49, R.drawable.msk50,
            R.drawable.msk51, R.drawable.msk52, R.drawable.msk53};

    /**
     * Labels and codes are parallel, and their positions 0 to 3 are the ones the menu click
     * listener in onCreate branches on: 0 text, 1 stickers, 2 background edit, 3 front edit.
     */
    private String[] menuLabels = {"Text", "Stickers", "Background", "Front"};
    private String[] menuCodes = {"7", "6", "1", "2"};
    /**
     * Asset paths, indexed by the font number that AddTextDialog returns. The first two sit under
     * a fonts folder and the rest at the assets root. A font index outside 0 to 18 throws when
     * addTextSticker reads the array.
     */
    String[] fontFiles = new String[]{
            "fonts/saman.TTF",
            "fonts/Jura-Light.otf",
            "Agreloy.ttf",
            "Bad Skizoff.ttf",
            "Bastarda.ttf",
            "Cianan-ur-Regular.otf",
            "eenvoudige_batik_.ttf",
            "GelDoticaLight.ttf",
            "ItalicHandMedium.otf",
            "Kanisah.ttf",
            "KGALittleSwag.ttf",
            "KGILikeToMoveIt.ttf",
            "Lucian Schoenschrift CAT.ttf",
            "MerryChristmasStar.ttf",
            "Perfograma.otf",
            "Prida02Calt.otf",
            "SquareCaps.ttf",
            "UncialAnimals.ttf",
            "Zero.ttf"
    };

    GPUImageView gpuImageView;

    // Renders the filtered GPU image once in the background and shows the result.
    private class CaptureBitmapTask extends AsyncTask<Void, Void, Void> {

        CaptureBitmapTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!progressDialog.isShowing()) progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Flipping the flag before the slow capture means a second task started meanwhile
            // skips the capture. Menu position 2 clears the flag so a new background is captured
            // again.
            if (!bitmapCaptured) {
                bitmapCaptured = true;
                filteredBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            PipImageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    // Replaces the view's source image with the captured bitmap, which already has
                    // the blur filter applied.
                    gpuImageView.setImage(filteredBitmap);
                }
            });
        }
    }

    TextItemAdapter mainMenuAdapter;
    SubItemAdapter frameAdapter;
    Animation scaleUpAnimation, scaleDownAnimation;
    /**
     * Reset to false whenever a new background must be captured; see CaptureBitmapTask.
     */
    boolean bitmapCaptured = false;
    RelativeLayout finalPipLayout;
    Bitmap selectedBitmap, filteredBitmap;
    RecyclerView topRecycler, mainRecycler;
    /**
     * pendingText holds the last text confirmed in the editor, and it prefills the editor the next
     * time the text menu is opened.
     */
    String pendingTitle = "", pendingText = "";
    /**
     * Starts on index 0, matching setFrame(0) in onCreate and applyMaskAndFrame(0) in
     * initImageViews.
     */
    int maskRes = maskResIds[0], frameRes = frameResIds[0], selectedMenuPos = 0;
    SeekBar effectSeekBar;
    GPUImageFilter currentFilter = null;
    FilterAdjuster filterHelper = null;
    Uri imageUri;
    /**
     * Set on every tap of the next button and cleared by a delayed post one second later.
     */
    boolean clickGuard = false;
    String defaultTab = "Stickers";
    private StickerView stickerView;

    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pip_image);

        initialize(this);
        showProgress();

        // Starts a fresh session in the shared config. The frame index 0 matches the initial mask
        // and frame, and clearing the change flag keeps onResume from reloading a layer before any
        // edit.
        appConfig.setSmiley(0);

        appConfig.setMillis(System.currentTimeMillis());
        appConfig.setFrame(0);
        appConfig.setSelectedEffect(0);
        appConfig.setChangePip(false);
        // A "uri" string extra wins over the intent's data URI.
        imageUri = getIntent().hasExtra("uri") ? Uri.parse(getIntent().getStringExtra("uri")) : getIntent().getData();

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDiscard();
            }
        });
        headerText.setText(getString(R.string.cr_title));

        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores repeated taps for one second.
                if (!clickGuard) {
                    saveComposedImage(stickerView, finalPipLayout, gpuImageView);
                }
                // Every tap, including an ignored one, posts another reset. The guard is therefore
                // cleared one second after the first tap of a burst, not after the last one.
                clickGuard = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickGuard = false;
                    }
                }, 1000);
            }
        });

        stickerView = findViewById(R.id.sticker_view);
        bitmapCaptured = false;
        pendingTitle = "";
        scaleDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.fab_scale_down);
        scaleUpAnimation = AnimationUtils.loadAnimation(activity, R.anim.fab_scale_up);
        finalPipLayout = findViewById(R.id.fl_finalPIP);
        maskLayout = findViewById(R.id.mMaskableFrameLayout);
        thumbImage = findViewById(R.id.iv_selectedImg);
        previewImage = findViewById(R.id.iv_maskImg);
        iconImage = findViewById(R.id.iv_frameImg);
        gpuImageView = findViewById(R.id.gpuimage);
        setupStickerView();
        topRecycler = findViewById(R.id.com_rec);
        topRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        topRecycler.setVisibility(View.GONE);
        mainRecycler = findViewById(R.id.com_rec_main);
        effectSeekBar = findViewById(R.id.com_sb_seekEffect);
        effectSeekBar.setVisibility(View.GONE);
        // Must run before the listener below is attached, because mainMenuAdapter is created
        // inside initImageViews and would still be null otherwise.
        initImageViews();
        mainMenuAdapter.setOnItemClickListener(new TextItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedMenuPos = position;
                // Both edit positions send ImageEditingActivity the same cached crop file path
                // plus the position. onResume uses selectedMenuPos to decide which layer to reload
                // when appConfig reports a change.
                if (position == 2 || position == 3) {
                    String path = new File(getCacheDir(), "SampleCropImage.png").getAbsolutePath();
                    // Only a background change needs a new blurred capture, so only position 2
                    // clears the flag.
                    if (position == 2) bitmapCaptured = false;
                    Intent intent = new Intent(activity, ImageEditingActivity.class);
                    intent.putExtra("uri", path);
                    intent.putExtra("from", "edit");
                    intent.putExtra("pos", position);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);
                } else if (position == 0) {
                    openTextEditor(pendingText);
                } else if (position == 1) {
                    showSmileyDialog("smiley");
                }
            }
        });
        mainRecycler.setAdapter(mainMenuAdapter);
        topRecycler.setVisibility(View.VISIBLE);
        loadInterstitialAd();
    }

    @Override
    public void onDestroy() {
        releaseAds();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so sticker broadcasts are handled only while
        // the activity is in the foreground.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(pipReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on request code 102 with the first permission granted: it records storage
        // access and retries the save. A denial or an empty result does nothing.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            appConfig.setStorage(true);
            saveComposedImage(stickerView, finalPipLayout, gpuImageView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once per edit: the change flag is cleared below, so a later resume without a new
        // edit leaves both layers alone.
        if (appConfig.isChangePip()) {
            if (selectedMenuPos == 2) {
                previewImage.setImageResource(R.drawable.ic_launcher);
                previewImage.setImageURI(Uri.parse(appConfig.getLocalUri()));
                // The GPU view takes its bitmap from the preview ImageView's drawable, so the
                // edited image must decode to a BitmapDrawable. The blur filter is then rebuilt
                // and a new capture started; the flag for that was cleared when menu item 2 was
                // tapped.
                gpuImageView.setImage(((BitmapDrawable) previewImage.getDrawable()).getBitmap());
                currentFilter = new GPUImageGaussianBlurFilter(3.0F);
                applyFilter(gpuImageView, currentFilter);
                gpuImageView.setVisibility(View.VISIBLE);
                CaptureBitmapTask task = new CaptureBitmapTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (selectedMenuPos == 3) {
                // Front edit: only the sharp masked image changes, and the blurred background is
                // left as it was.
                thumbImage.setImageResource(R.mipmap.ic_launcher);
                thumbImage.setImageURI(Uri.parse(appConfig.getLocalUri()));
            }
            appConfig.setChangePip(false);
        }
        // Listens for the "IMOGIES" action that carries emoji picks; see pipReceiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(pipReceiver, new IntentFilter("IMOGIES"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void confirmDiscard() {
        showMessageDialog(activity, activity.getResources().getString(R.string.discard_msg),
                activity.getResources().getString(R.string.discard_now));
    }

    /**
     * Each call replaces filterHelper with a new FilterAdjuster bound to the filter just set, then
     * asks the view to redraw with it.
     */
    private void applyFilter(GPUImageView gpuImageView, GPUImageFilter gpuImageFilter) {
        gpuImageView.setFilter(gpuImageFilter);
        filterHelper = new FilterAdjuster(gpuImageFilter);
        gpuImageView.requestRender();
    }

    public void setupFrameList(int[] imgArray, String whatIsThis) {
        frameAdapter = new SubItemAdapter(activity, imgArray, whatIsThis);
        topRecycler.setAdapter(frameAdapter);
        frameAdapter.setOnItemClickListener(new SubItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the frame already in use is ignored. appConfig starts at frame 0, so
                // tapping position 5 first stores 5, selects frms5 and msk5, and applies index 5.
                if (appConfig.getFrame() != position) {
                    appConfig.setFrame(position);
                    frameRes = frameResIds[position];
                    maskRes = maskResIds[position];
                    applyMaskAndFrame(position);
                }
            }
        });
    }

    /**
     * Loads imageUri into the masked ImageView, reads it back as a bitmap, and feeds that bitmap
     * to the GPU view under a 3.0 Gaussian blur. The URI must decode to a BitmapDrawable, or the
     * casts throw. The blurred capture is posted to run 500 ms later on the main thread, while the
     * progress dialog is shown.
     */
    public void initImageViews() {
        thumbImage.setBackgroundResource(R.drawable.backdrop);
        thumbImage.setImageURI(imageUri);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        selectedBitmap = ((BitmapDrawable) thumbImage.getDrawable()).getBitmap();
        viewHelper = new ImageTouchController(thumbImage);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImageView.setImage(selectedBitmap);
        currentFilter = new GPUImageGaussianBlurFilter(3.0F);
        applyFilter(gpuImageView, currentFilter);
        setupFrameList(frameResIds, "frame");
        // Four columns, one per menu entry in menuLabels.
        mainRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        mainMenuAdapter = new TextItemAdapter(activity, menuCodes, menuLabels);
        selectedBitmap = ((BitmapDrawable) thumbImage.getDrawable()).getBitmap();
        viewHelper = new ImageTouchController(thumbImage);
        applyMaskAndFrame(0);
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CaptureBitmapTask task = new CaptureBitmapTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, 500);
    }

    /**
     * The index selects both arrays, so it must be in 0 to 53. The mask is set directly, while the
     * frame image is loaded asynchronously into iconImage by Glide.
     */
    public void applyMaskAndFrame(int maskIndex) {
        maskLayout.setMask(maskResIds[maskIndex]);
        Glide.with(activity)
                .load(frameResIds[maskIndex])
                .into(iconImage);
    }

    /**
     * i and j index rows and columns of EmojiCatalog.groups. An out-of-range pair throws
     * ArrayIndexOutOfBoundsException.
     */
    private void addStickerFromResource(int i, int j) {
        Drawable drawable = ContextCompat.getDrawable(this, EmojiCatalog.groups[i][j]);
        DrawableSticker sticker = new DrawableSticker(drawable);
        stickerView.addSticker(sticker);
    }

    BroadcastReceiver pipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras must be present, so the 0 defaults below are never used for a real pick.
            if (intent.hasExtra("main") && intent.hasExtra("pos")) {
                addStickerFromResource(intent.getIntExtra("main", 0), intent.getIntExtra("pos", 0));
            }
        }
    };

    /**
     * pos indexes fontFiles, and color goes through Color.parseColor, so a string like "#FF0000"
     * works while an unparseable one throws IllegalArgumentException. The text is centred and
     * sized before the sticker is added.
     */
    public void addTextSticker(String str, int pos, String color) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[pos]);
        TextSticker sticker = new TextSticker(this);
        sticker.setText(str);
        sticker.setTypeface(typeface);
        sticker.setTextColor(Color.parseColor(color));
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        stickerView.addSticker(sticker);
    }

    public void openTextEditor(String oldTxt) {
        FragmentManager fm = getSupportFragmentManager();
        AddTextDialog fragment = AddTextDialog.newInstance(oldTxt);
        fragment.setStyle(0, R.style.Dialog_FullScreen);
        fragment.show(fm, "");
        fragment.setListener(new AddTextDialog.OnTextDoneListener() {
            @Override
            public void onTextDone(int font, String txt, String color) {
                // Keeps the confirmed text so the next open of the editor starts from it.
                pendingText = txt;
                addTextSticker(txt, font, color);
            }
        });
    }

    public void showSmileyDialog(String ttl) {
        FragmentManager fm = getSupportFragmentManager();
        TabbedEmojiDialog.newInstance(ttl);
        DialogFragment dialog = TabbedEmojiDialog.newInstance(ttl);
        dialog.setStyle(0, R.style.Dialog_FullScreen);
        dialog.show(fm, "");
    }

    /**
     * Gives every sticker delete, zoom and flip handles on a white, unlocked board that keeps
     * stickers constrained. Only clicks on text stickers trigger an action; the other callbacks
     * are empty.
     */
    public void setupStickerView() {
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipIconEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }
        });
    }
}
