/*
 * Builds and saves a composed photo: on save, a filtered GPU image and a sticker overlay are
 * captured from their views, scaled, merged into one JPEG, written to storage, registered with
 * MediaStore and shown in a result dialog with edit and share actions. Around that flow it offers
 * runtime-permission helpers, camera and gallery launchers, and banner and interstitial loading
 * that chooses between Google Mobile Ads and Facebook Audience Network from a stored preference.
 * initialize must run after the content view is set, because it looks up toolbar views and sets
 * the activity and appConfig fields that the ad, gallery and URI helpers read. showProgress must
 * run before a save starts, because SaveImageTask shows and dismisses the progressDialog field.
 * adContainer must hold a layout before either banner loader adds its view to it.
 */
package com.bramerel.electionsupport.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.progress.ProgressDialog;
import com.bramerel.electionsupport.utils.MaskableFrameLayout;
import com.bramerel.electionsupport.utils.PreferenceStore;
import com.bramerel.electionsupport.utils.ImageTouchController;
import com.stickers.StickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import app.ads.dialogs.ImageDisplayDialog;

/**
 * Base activity holding shared state for the save flow: the activity and appConfig set by
 * initialize, the pending camera outputUri, the current ad objects, and the alertDialog that
 * onStop dismisses.
 */
public class SaveImageActivity extends AppCompatActivity {
    File albumDir = new File(Environment.getExternalStorageDirectory(), "/Election_Support/");
    PreferenceStore appConfig;
    Activity activity;
    AdView facebookBanner;
    com.google.android.gms.ads.AdView adMobBanner;
    com.google.android.gms.ads.interstitial.InterstitialAd googleInterstitial;
    InterstitialAd facebookInterstitial;
    TextView headerText;
    ImageTouchController viewHelper;
    MaskableFrameLayout maskLayout;
    String imagePath;
    ImageView previewImage, thumbImage, iconImage;
    LinearLayout adContainer;
    Toolbar toolbar;
    ImageView nextButton;
    ProgressDialog progressDialog;
    /**
     * Both the gallery picker and the camera intent are started with this same request code.
     */
    public int pickRequestCode = 1;
    /**
     * Holds the content Uri handed to the camera app, so the capture location is still known when
     * the camera returns.
     */
    Uri outputUri;
    /**
     * Set by showAlertDialog; kept so onStop can dismiss a dialog that is still showing.
     */
    private AlertDialog alertDialog;


    private File createImageFile() throws IOException {

        // The second-level timestamp is only a prefix; createTempFile appends its own unique
        // digits, so two calls in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = timeStamp;

        // App-specific external Pictures/CAM directory, which needs no storage permission on API
        // 19 and above.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/CAM/");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // imagePath must be set before scanMediaFile, which builds the scan Uri from this field
        // rather than from a parameter.
        imagePath = image.getAbsolutePath();
        scanMediaFile();
        return image;
    }

    private void scanMediaFile() {
        // Asks the media scanner to index the path now held in imagePath.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri picUri = Uri.fromFile(f);
        scanIntent.setData(picUri);
        sendBroadcast(scanIntent);
    }

    /**
     * Returns an anchored adaptive banner size that spans the full screen width for the current
     * orientation.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive size API takes density-independent pixels, so the pixel width is divided by
        // density and truncated: 1080 px at density 2.75 gives 392.7, passed as 392 dp.
        int adWidth = (int) (widthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns false for a null context or a missing ConnectivityManager, and otherwise reports
     * whether the active network can be used.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // On API 29 and above, only an active network with a cellular, Wi-Fi or Ethernet
            // transport counts; any other transport, or no active network, falls through to false.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            } else {
                // Below API 29 the older NetworkInfo check is used, and any exception it raises is
                // logged and treated as no connection.
                try {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Opens the system chooser for an openable image; the result comes back to onActivityResult
     * under pickRequestCode.
     */
    private void openGalleryPicker() {
        //Open Gallery to Pick Image
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            final String[] mimeTypes = {"image/jpeg", "image/png"};
            // On API 19 and above the picker is narrowed from any image to JPEG and PNG only.
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }

        startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), pickRequestCode);
    }

    /**
     * Scales to a height of at least wantedWidth and keeps the aspect ratio by deriving the width
     * as height times wantedHeightConstant. As called from scaleIfNeeded, a 720x960 source gives
     * max(1080, 960*0.55=528) = 1080 high and 1080*0.75 = 810 wide, so 810x1080.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight, double wantedHeightConstant) {
        // Height passes wantedWidth only when wantedHeight*0.55 exceeds it; with 1080 that needs a
        // height above about 1963, e.g. 1000x2400 gives 1320 high and 550 wide.
        int adjustedHeight = (int) Math.max(wantedWidth, wantedHeight * 0.55);
        double adjustedWidth = adjustedHeight * wantedHeightConstant;
        return Bitmap.createScaledBitmap(bitmap, (int) adjustedWidth, adjustedHeight, true);
    }

    /**
     * Releases the current interstitials so a later load starts fresh; the Facebook one is
     * destroyed, while the Google one is only dropped.
     */
    public void releaseAds() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        if ((googleInterstitial != null)) {
            googleInterstitial = null;
        }
    }

    public void loadInterstitialAd() {
        // A stored value of "g" selects Google; any other value selects Facebook.
        if (appConfig.getInterstitial().equals("g")) {
            loadGoogleInterstitial();
        } else {
            loadFacebookInterstitial();
        }
    }

    /**
     * Starts the background save of the composed image, first checking write-storage permission on
     * API 23 and above.
     */
    public void saveComposedImage(StickerView stickerLayout, RelativeLayout composedViewLayout, GPUImageView gpuImageView) {

        //Check for storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                final String message = getString(R.string.permission_write_storage_rationale);
                // When permission is missing, no save task starts on this call; the request uses
                // code 102, and the save must be triggered again after a grant.
                requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, message, 102);
            } else {
                new SaveImageTask(stickerLayout, composedViewLayout, gpuImageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {

            // Below API 23, storage permission is granted at install time, so the task starts
            // directly.
            new SaveImageTask(stickerLayout, composedViewLayout, gpuImageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


    }

    /**
     * Shows the saved image full screen; Edit goes to the album and closes this screen, Share
     * sends the file through a chooser, and Close does nothing beyond closing the dialog.
     */
    public void showResultDialog(String filePath, String fileType) {

        FragmentManager fm = getSupportFragmentManager();
        ImageDisplayDialog dialogFragment = ImageDisplayDialog.newInstance(filePath);
        dialogFragment.setStyle(0, R.style.Dialog_FullScreen);
        dialogFragment.setListener(new ImageDisplayDialog.OnImageActionListener() {
            @Override
            public void onEdit() {
                startActivity(new Intent(activity, AlbumActivity.class));
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }

            @Override
            public void onShare() {
                Uri fileUri = FileProvider.getUriForFile(activity, activity.getResources().getString(R.string.file_provider_authorities), new File(filePath.replace("file://", "")));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }

            @Override
            public void onClose() {

            }
        });
        dialogFragment.show(fm, "");
    }

    /**
     * Shows an interstitial only if one is ready: the Google field is non-null only between a
     * successful load and its dismissal, and the Facebook ad is checked with isAdLoaded.
     */
    public void showInterstitialAd() {
        if (appConfig.getInterstitial().equals("g")) {
            if (googleInterstitial != null) {
                googleInterstitial.show(activity);
            }
        } else {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            }
        }
    }

    public void loadBannerAd() {
        // Unlike the interstitial choice, the banner defaults to Google; only the value "f"
        // selects Facebook.
        if (appConfig.getBanner().equals("f")) {
            loadFacebookBanner();
        } else {
            loadGoogleBanner();
        }
    }

    /**
     * Must be called after setContentView, because it looks up the toolbar; it also sets activity
     * and appConfig, which are dereferenced by the ad, gallery and URI helpers.
     */
    public void initialize(Activity activity) {

        this.activity = activity;
        appConfig = new PreferenceStore(activity);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared so the custom header TextView inside the toolbar is the only
        // visible title.
        toolbar.setTitle("");
        headerText = toolbar.findViewById(R.id.tv_headerText);
        nextButton = toolbar.findViewById(R.id.iv_next);

        // Starts Mobile Ads SDK initialization early; the completion callback is empty, so nothing
        // waits on it.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    /**
     * Registers the file with MediaStore, by its absolute DATA path below API 30; DATE_TAKEN is
     * added only on API 29 and above.
     */
    public void insertImageIntoGallery(String filePath) {

        // Uses activity's content resolver, so initialize must have run first; the returned row
        // Uri is not kept.
        ContentValues content = new ContentValues();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            content.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        }
        content.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // From Android 11 on, MediaStore refuses a DATA path from the app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) content.put(MediaStore.Images.ImageColumns.DATA, filePath);
        ContentResolver resolver = activity.getContentResolver();
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
    }

    /**
     * Returns true only when camera and write-storage permissions are both granted.
     */
    public boolean hasCameraPermissions() {
        // Check for camera and storage permissions
        int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a custom two-button dialog whose behaviour depends on the title: a title equal to the
     * discard_now string swaps the labels and makes the "later" button finish the activity, and
     * the update title makes the "now" button open the app's store page.
     */
    public void showMessageDialog(Context context, String status, String title) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_common, null);
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.LangDialog);

        TextView dialogTitleTextView = layout.findViewById(R.id.dial_title);
        TextView dialogTextView = layout.findViewById(R.id.dial_msg);
        TextView dialogYesTextView = layout.findViewById(R.id.dial_now);
        TextView dialogNoTextView = layout.findViewById(R.id.dial_later);

        dialogTitleTextView.setText(title);
        dialogTextView.setText(status);
        // Only the labels are swapped, so the view showing "yes" is dial_later, whose click
        // handler performs the discard.
        if (title.equalsIgnoreCase(context.getResources().getString(R.string.discard_now))) {
            //Swap the button labels for the discard confirmation
            dialogNoTextView.setText(context.getResources().getString(R.string.yes));
            dialogYesTextView.setText(context.getResources().getString(R.string.no));
        }

        dialogYesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title string is matched with equals here but with equalsIgnoreCase for
                // discard, so the update action needs an exact-case match.
                if (title.equals(context.getResources().getString(R.string.update))) {
                    //Open the store listing

                    context.startActivity(new Intent(
                            
                            Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                            + context.getPackageName())));
                }
                dialog.dismiss();
            }
        });
        dialogNoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title.equalsIgnoreCase(context.getResources().getString(R.string.discard_now))) {
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Any previous Facebook banner is destroyed before a new 50-dp-high one is created, added to
     * adContainer and loaded.
     */
    public void loadFacebookBanner() {
        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }
        facebookBanner = new AdView(this, getResources().getString(R.string.banner_id), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookBanner);
        facebookBanner.loadAd();
    }

    public void loadGoogleBanner() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // The unit ID and ad size must both be set before loadAd, so the view is configured fully
        // before the request is sent.
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        adMobBanner.setAdUnitId(getResources().getString(R.string.google_banner_id));
        adMobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        adContainer.addView(adMobBanner);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Width comes from getAdSize, so the banner fills the screen width in the current
        // orientation.
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        adMobBanner.setAdSize(adSize);
        adMobBanner.loadAd(adRequest);
    }

    /**
     * Returns null if the file could not be created, and openCamera then shows an error instead of
     * starting the camera. The extension argument is not read.
     */
    public Uri createOutputUri(int extension) {
        // This local shadows the outputUri field; openCamera stores the returned value there
        // itself.
        Uri outputUri = null;
        File photoFile = null;
        try {

            photoFile = createImageFile();

        } catch (IOException ex) {
            // Error occurred while creating the File

        }
        // createImageFile also records the path in imagePath and triggers a media scan before the
        // Uri is built here.
        if (photoFile != null) {
            // Continue only if the File was successfully created

            outputUri = FileProvider.getUriForFile(this, activity.getResources().getString(R.string.file_provider_authorities), photoFile);

        }
        return outputUri;
    }

    /**
     * Scales only when the source is narrower or shorter than wanted; a 2000x3000 source is
     * returned unchanged, while 2000x800 becomes 2700x1080.
     */
    public Bitmap scaleIfNeeded(Bitmap original, int originalWidth, int originalHeight, double imageRatio, double heightRatio, int wantedHeight, int wantedWidth) {

        if (originalWidth < wantedWidth || originalHeight < wantedHeight) {
            // Both the decision and the target size come from the base image's dimensions, so an
            // overlay passed with the same arguments is scaled exactly when the base is, and to
            // the same size.
            return scaleBitmap(original, wantedHeight, originalHeight, imageRatio);
        }
        return original;
    }

    public String getAppVersionName() {

        // Returns an empty string when the package lookup fails.
        String pVersion = "";
        try {
            PackageInfo pinfo;
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            pVersion = pinfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pVersion;
    }

    /**
     * Creates and starts loading a Facebook interstitial; each call replaces the field without
     * destroying the previous ad, so releaseAds should be called first when one is held.
     */
    public void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(this, getResources().getString(R.string.inter_id));
        // Set a listener to get notified on changes or when the user interact with the ad.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {


            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // showInterstitialAd checks isAdLoaded, so an ad is shown only after this load finishes.
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the rationale dialog when the activity stops, so it does not stay attached to
        // a window that is going away.
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }

    /**
     * Loads a Google interstitial asynchronously; the field stays null until onAdLoaded, so
     * showInterstitialAd is a no-op before then.
     */
    public void loadGoogleInterstitial() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, activity.getResources().getString(R.string.google_inter_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On a failed load the field is cleared so nothing stale is shown later.
                        googleInterstitial = null;
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        googleInterstitial = interstitialAd;
                        googleInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // A Google interstitial can be shown only once, so it is cleared
                                // after dismissal and a new load is needed.
                                googleInterstitial = null;
                            }
                        });
                    }
                });
    }

    /**
     * On API 23 and above, opens the gallery picker only when read-storage permission is held;
     * otherwise it requests permission with code 101, and the picker is not opened on this call.
     */
    public void checkReadPermissionAndPick(String filePath) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                final String message = getString(R.string.permission_read_storage_rationale);
                requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE, message, 101);
            } else {
                openGalleryPicker();
            }
        } else {
            openGalleryPicker();
        }

    }

    /**
     * Only builds the non-cancellable spinner; SaveImageTask shows it before capture and dismisses
     * it after saving.
     */
    public void showProgress() {
        progressDialog = ProgressDialog.create(this)
                .setStyle(ProgressDialog.ProgressStyle.SPIN_INDETERMINATE)
                .setDimAmount(0.5F);
        progressDialog.setCancellable(false);
    }

    /**
     * With both permissions granted, it creates a FileProvider Uri for a new file and passes it as
     * EXTRA_OUTPUT, so the camera app writes the full-size photo there; without them, it requests
     * both together under code 103.
     */
    public void openCamera() {
        // Check for camera and storage permissions
        if (hasCameraPermissions()) {
            Intent switchIntentToCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            outputUri = createOutputUri(1);
            // A null Uri means the file could not be created, so an error toast is shown and the
            // camera is not launched.
            if (outputUri == null) {
                Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            switchIntentToCamera.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            startActivityForResult(switchIntentToCamera, pickRequestCode);
        } else {
            //Request camera and storage permissions from the user
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
        }
    }

    /**
     * Requests a permission, showing a rationale dialog first when needed.
     *
     * @param permission  The permission to be granted
     * @param rationale   The rationale to request permission
     * @param requestCode The request code from the result
     */
    protected void requestPermissionWithRationale(final String permission, final String rationale,
                                                  final int requestCode) {
        // The activity is captured in a final local so the dialog's click listener can pass it to
        // requestPermissions.
        final AppCompatActivity thisActivity = this;
        if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, permission)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't mark the 'never show' checkbox.
            showAlertDialog(getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Request the permission again.
                            ActivityCompat.requestPermissions(thisActivity,
                                    new String[]{permission},
                                    requestCode);
                        }
                    },
                    getString(R.string.label_ok),
                    null,
                    getString(R.string.label_cancel));

        } else {
            // Request the permission. The user will be asked to grant or deny the permission.
            ActivityCompat.requestPermissions(thisActivity,
                    new String[]{permission},
                    requestCode);
        }
    }

    /**
     * This method shows dialog with given title & message.
     * Also there is an option to pass onClickListener for positive & negative button.
     *
     * @param title                         - dialog title
     * @param message                       - dialog message
     * @param onPositiveButtonClickListener - listener for positive button
     * @param positiveText                  - positive button text
     * @param onNegativeButtonClickListener - listener for negative button
     * @param negativeText                  - negative button text
     */
    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   @NonNull String positiveText,
                                   @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   @NonNull String negativeText) {
        // Both buttons close the dialog; a null negative listener means Cancel just dismisses it,
        // with no permission request.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(SaveImageActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);

        // show() builds and displays the dialog in one call; the result is kept for onStop.
        alertDialog = builder.show();
    }

    /**
     * Captures views on the UI thread in onPreExecute, scales, merges, compresses and writes the
     * image in doInBackground, then reports the result on the UI thread in onPostExecute.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {

        /**
         * Both bitmaps are filled in onPreExecute on the UI thread and read in doInBackground, so
         * they are set before the background work starts.
         */
        Bitmap overlayBitmap = null;
        Bitmap baseBitmap = null;
        StickerView stickerView;
        RelativeLayout contentLayout;
        GPUImageView gpuView;
        /**
         * Stays null unless a complete file was written; onPostExecute reads it to choose between
         * the error toast and the result dialog.
         */
        File savedFile;
        FrameLayout saveLayout;
        /**
         * Always "pip" with the only constructor, which makes onPreExecute take the GPU-image
         * capture branch.
         */
        String layoutMode = "";

        //Constructor for PIP
        public SaveImageTask(StickerView stickerView, RelativeLayout contentLayout, GPUImageView gpuView) {
            super();

            //Reference for the Sticker View
            this.stickerView = stickerView;

            //Reference for the Content Layout
            this.contentLayout = contentLayout;

            //Reference for the GPU Image View
            this.gpuView = gpuView;

            //Save in PIP mode
            layoutMode = "pip";
        }


        @Override
        protected Void doInBackground(Void... params) {

            // baseBitmap is the layout's drawing cache; if capture returned null, these calls fail
            // before the try block.
            int originalWidth = baseBitmap.getWidth();
            int originalHeight = baseBitmap.getHeight();

            double sizeWidth = originalWidth;
            double sizeHeight = originalHeight;

            // Width over height for the base image; scaleBitmap multiplies the target height by it
            // to keep the aspect ratio.
            double imageRatio = (sizeWidth * 1.0f) / sizeHeight;
            double heightRatio = (sizeHeight * 1.0f) / sizeWidth;

            // Target minimum side: images narrower or shorter than 1080 px are scaled up so the
            // shorter required side reaches at least 1080.
            int wantedWidth = 1080;
            int wantedHeight = 1080;

            Bitmap previewBitmap = baseBitmap;

            previewBitmap = scaleIfNeeded(previewBitmap, originalWidth, originalHeight, imageRatio, heightRatio, wantedHeight, wantedWidth);

            Bitmap output = null;

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                if (overlayBitmap == null) {
                    //No overlay: compress the base image only
                    previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                } else {
                    //Scale the sticker overlay the same way as the base image
                    overlayBitmap = scaleIfNeeded(overlayBitmap, originalWidth, originalHeight, imageRatio, heightRatio, wantedHeight, wantedWidth);

                    // Draw the base image and the overlay onto a new bitmap
                    output = Bitmap.createBitmap(previewBitmap.getWidth(), previewBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    canvas.drawBitmap(previewBitmap, new Matrix(), null);
                    canvas.drawBitmap(overlayBitmap, 0, 0, null);
                    output.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }

                File dir;
                File file;
                //Android 10 and above save to app-specific storage
                if (Build.VERSION.SDK_INT >= 29) {
                    final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                    dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    file = File.createTempFile("" + System.currentTimeMillis(), ".jpg", dir);
                } else {
                    // Below API 29, the file goes to a shared Election_Support folder, created if
                    // absent and named by the current millis.
                    dir = new File(Environment.getExternalStorageDirectory() + "/Election_Support/");
                    if (!dir.exists()) dir.mkdirs();
                    file = new File(dir, System.currentTimeMillis() + ".jpg");
                }
                this.savedFile = file;
                file.setReadable(true);
                file.setWritable(true);
                // try-with-resources closes the stream even when the write throws, so the catch
                // below can still delete the file.
                try (FileOutputStream outputStream = new FileOutputStream(savedFile)) {
                    outputStream.write(out.toByteArray());
                }

                // Records the output directory, not the file, in the shared imagePath field.
                imagePath = dir.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
                // Nothing whole was saved: a partly written file is removed, and onPostExecute
                // reports the failure.
                if (savedFile != null) savedFile.delete();
                savedFile = null;
            } finally {
                // Registers the image with MediaStore only after a successful write, so the
                // gallery never indexes a deleted file.
                if (savedFile != null) insertImageIntoGallery(savedFile.getAbsolutePath());
                // previewBitmap is the layout's own drawing cache when no scaling took place, and
                // that bitmap is reused by the layout, so only a scaled copy is recycled.
                if (previewBitmap != baseBitmap) previewBitmap.recycle();
                if (output != null) {
                    // The merged bitmap is used only for compression, so it is freed here.
                    output.recycle();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after the background work, so the progress dialog shown in
            // onPreExecute can be dismissed safely.
            progressDialog.dismiss();
            if (this.savedFile == null) {
                Toast.makeText(activity, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Passes the absolute file path; onShare maps it to a content Uri before sending it.
            showResultDialog(this.savedFile.getAbsolutePath(), layoutMode);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog must already exist from showProgress, or this call throws.
            progressDialog.show();
            Bitmap previewBitmap = null;
            if (layoutMode.equals("pip")) {
                // The GPU view is made visible just long enough to read the filtered bitmap; that
                // bitmap is put into previewImage, and the GPU view is hidden again before the
                // layout is captured.
                gpuView.setVisibility(View.VISIBLE);
                previewBitmap = gpuView.getGPUImage().getBitmapWithFilterApplied();
                previewImage.setImageBitmap(previewBitmap);
                gpuView.setVisibility(View.GONE);
            }


            //Enable the drawing cache so the layout can be captured
            contentLayout.setDrawingCacheEnabled(true);
            // Caching is enabled and the layout made visible before getDrawingCache is called
            // below, so a bitmap of the laid-out view can be returned.
            contentLayout.setVisibility(View.VISIBLE);

            //Find the save layout
            saveLayout = findViewById(R.id.fl_saveLayout);

            //Get the overlay bitmap from the sticker view
            overlayBitmap = stickerView.createBitmap();

            //Capture the content layout as the base bitmap
            baseBitmap = contentLayout.getDrawingCache();

        }
    }
}
