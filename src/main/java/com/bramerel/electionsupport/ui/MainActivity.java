/*
 * Home screen that wraps the main layout in a left sliding drawer, fills the drawer with fixed
 * entries and adds one of two native-ad fragments chosen by config. It reads remote settings from
 * the "ele_sup" Firebase node into appConfig, then fetches a JSON list of other apps with Volley
 * to extend the drawer, and checks for an update. The create button opens an image-source dialog
 * whose choice sets pendingAction, which onActivityResult reads to find the image. That image is
 * cropped square and the result is opened in PipImageActivity. clickBlocked and backPressedOnce
 * are timed flags that drop repeated taps and require a second back press to exit.
 */
package com.bramerel.electionsupport.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.dialogs.ImageSourceDialog;
import app.ads.dialogs.NativeAdFragment;
import app.ads.dialogs.GoogleNativeAdFragment;
import app.model.PickerItem;
import app.picker.MenuAdapter;

import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.CropBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SaveImageActivity implements View.OnClickListener, NativeAdFragment.OnAdReadyListener, GoogleNativeAdFragment.OnAdLoadedListener {

    LinearLayout createButton, albumButton;
    ImageView splashImage, menuIcon;
    ScrollView scrollView;
    MenuDrawer slidingMenu;
    RecyclerView menuRecycler;
    MenuAdapter menuAdapter;
    /**
     * Backs the drawer adapter. The first four entries are fixed and are matched by index in
     * onMenuItemClick; loadMoreApps appends the rest, each carrying a link in its text.
     */
    ArrayList<PickerItem> menuItems;
    /**
     * Scratch reference reused by every loop that builds drawer entries; it holds no lasting
     * state.
     */
    PickerItem menuItem;

    /**
     * Set on the first back press and cleared by a Handler 2000 ms later; while it is true, back
     * exits.
     */
    boolean backPressedOnce = false;

    /**
     * Shared by both home buttons: a tap sets it and a 2000 ms CountDownTimer clears it, so a
     * second tap on either button in that window is ignored.
     */
    boolean clickBlocked;

    DatabaseReference database;

    /**
     * Only one of these is assigned, and only on a fresh start; after recreation both stay null.
     */
    NativeAdFragment primaryFragment;
    GoogleNativeAdFragment secondaryFragment;

    /**
     * Starts hidden and is shown only when a fragment reports an ad through onAdReady or
     * onAdLoaded2.
     */
    FrameLayout adPlaceholder;

    /**
     * 1 means the image came from the camera and is cropped from outputUri; 2 means it was picked
     * and is cropped from the returned data. pendingType is passed to checkReadPermissionAndPick
     * and is "edit" or "alb".
     */
    int pendingAction = 0;
    String pendingType = "";

    /**
     * Parallel arrays indexed together; the build loop runs over menuTitles.length, so menuIcons
     * must be at least as long. Positions 0 to 3 match the fixed cases in onMenuItemClick.
     */
    String[] menuTitles = {"Rate Us", "Share Apps", "Privacy Policy", "My Creations"};
    int[] menuIcons = {R.drawable.ic_star_on, R.drawable.ic_share, R.drawable.ic_pp, R.drawable.ic_collections_menu};

    /**
     * Filled from the "pp" child of the remote config, so until that arrives the Privacy Policy
     * entry passes an empty string.
     */
    String privacyPolicyUrl = "";

    String TAG = MainActivity.class.getSimpleName();

    /**
     * Makes crops come out as PNG no larger than 720 by 720; startCropping applies it before
     * launching.
     */
    private CropBuilder applyCropOptions(CropBuilder builder) {
        final CropBuilder.Options options = new CropBuilder.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setMaxSize(720, 720);

        return builder.withOptions(options);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The drawer owns the content and menu layouts, so every findViewById below must run after
        // both are set on it.
        slidingMenu = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, 1);
        slidingMenu.setContentView(R.layout.activity_main);
        slidingMenu.setMenuView(R.layout.sliding_menu);

        initialize(this);

        showProgress();

        headerText.setText(getString(R.string.app_name));

        loadInterstitialAd();

        splashImage = findViewById(R.id.img_splash);
        scrollView = findViewById(R.id.scrl_view);

        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        adPlaceholder.setVisibility(View.GONE);

        menuIcon = toolbar.findViewById(R.id.iv_menu);
        menuIcon.setVisibility(View.VISIBLE);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.toggleMenu();
            }
        });

        albumButton = findViewById(R.id.ll_myAlb);
        createButton = findViewById(R.id.ll_create);

        albumButton.setOnClickListener(this);
        createButton.setOnClickListener(this);

        menuItems = new ArrayList<>();

        // Builds the four fixed entries; the drawable id for each icon is stored through
        // setPriority.
        for (int i = 0; i < menuTitles.length; i++) {
            menuItem = new PickerItem();
            menuItem.setPriority(menuIcons[i]);
            menuItem.setTitle(menuTitles[i]);
            menuItems.add(menuItem);
        }

        menuRecycler = findViewById(R.id.rec_menu);
        menuRecycler.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));

        menuAdapter = new MenuAdapter(activity, menuItems);

        // Drawer clicks run the action first and only then close the drawer if it is open or
        // opening.
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(int pos) {
                onMenuItemClick(pos);
                // drawer open (8) or opening (4)
                if(slidingMenu.getDrawerState() == 8 || slidingMenu.getDrawerState() == 4)
                    slidingMenu.closeMenu();
            }
        });

        menuRecycler.setAdapter(menuAdapter);

        // On recreation the FragmentManager restores the fragment already in the placeholder, so
        // adding another here would stack a second one.
        if (savedInstanceState == null) {
            // A native ad type of "f" picks NativeAdFragment, and any other value picks
            // GoogleNativeAdFragment.
            if (appConfig.getNativeAd().equals("f")) {
                primaryFragment = new NativeAdFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_adplaceholder, primaryFragment)
                        .commit();

            } else {
                secondaryFragment = new GoogleNativeAdFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_adplaceholder, secondaryFragment)
                        .commit();
            }
        }

        fetchRemoteConfig();
    }

    /**
     * Fetches the other-apps JSON and, when status is "Success", appends a header entry and then
     * one entry for each app whose pack differs from this package. Each entry's text is the shared
     * url prefix followed by the pack, so prefix "P" and pack "q" give "Pq". Every call appends to
     * menuItems, and network errors are ignored.
     */
    public void loadMoreApps(String url) {

        // A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(activity);

        // method 0 is GET
        Request<String> request = new StringRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject app = new JSONObject(response);

                    if (app.optString("status").equals("Success")) {
                        menuItem = new PickerItem();

                        menuItem.setTitle("MORE APPS BY DEVELOPER");
                        menuItems.add(menuItem);

                        String pre_link = app.optString("url");

                        JSONArray apps = app.getJSONArray("apps");

                        for (int i = 0; i < apps.length(); i++) {
                            JSONObject obj = apps.getJSONObject(i);

                            if (!obj.optString("pack").equals(activity.getPackageName())) {
                                menuItem = new PickerItem();
                                menuItem.setIconPath(obj.optString("thumb"));
                                menuItem.setTitle(obj.optString("name"));
                                menuItem.setText(pre_link+obj.optString("pack"));
                                menuItems.add(menuItem);
                            }
                        }

                        // The list grew, so a new adapter is built and the click listener is
                        // registered again on that new instance.
                        menuAdapter = new MenuAdapter(activity, menuItems);
                        menuAdapter.setOnItemClickListener(new MenuAdapter.OnMenuClickListener() {
                            @Override
                            public void onMenuClick(int pos) {
                                onMenuItemClick(pos);
                                if(slidingMenu.getDrawerState() == 8 || slidingMenu.getDrawerState() == 4)
                                    slidingMenu.closeMenu();
                            }
                        });

                        menuRecycler.setAdapter(menuAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };

        // 60000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry also gets
        // 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                1,
                1.0f));
        queue.add(request);
    }

    /**
     * When online, shows the progress dialog and listens on the "ele_sup" node ordered by key;
     * when offline, it only dismisses the dialog. onChildAdded fires once for each child already
     * present and again for any added later, and each call overwrites the appConfig fields.
     */
    public void fetchRemoteConfig() {
        if(isNetworkAvailable(activity)) {
            if (!progressDialog.isShowing())
                progressDialog.show();

            database = FirebaseDatabase.getInstance().getReference("ele_sup");

            database.orderByKey().addChildEventListener(new ChildEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

                }

                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                    String versionName = dataSnapshot.child("ver").getValue(String.class);
                    appConfig.setVersion(versionName);

                    String versionCheck = dataSnapshot.child("ver_chk").getValue(String.class);
                    appConfig.setVersionCheck(versionCheck);

                    String banner = dataSnapshot.child("bnr").getValue(String.class);
                    appConfig.setBanner(banner);

                    String interstitial = dataSnapshot.child("inter").getValue(String.class);
                    appConfig.setInterstitial(interstitial);

                    String nativeAd = dataSnapshot.child("ntv").getValue(String.class);
                    appConfig.setNativeAd(nativeAd);

                    String appUrl = dataSnapshot.child("ads").getValue(String.class);
                    // Each child delivered here starts a new fetch, and each fetch appends its own
                    // block to the drawer.
                    loadMoreApps(appUrl);

                    privacyPolicyUrl = dataSnapshot.child("pp").getValue(String.class);

                    if(progressDialog.isShowing())
                        progressDialog.dismiss();



                    // Runs last so the version fields it compares are the ones just stored.
                    checkForUpdate();
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }
            });

        } else {
            if(progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAdReady() {
        adPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Code 101 retries the pick with the pending type once read access is granted. Code 103 reads
     * two results: the first and the camera feature gate everything, and the second decides
     * between opening the camera and asking again for write access under 102. Code 102 and any
     * other code go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // read storage permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appConfig.setStorage(true);
                    checkReadPermissionAndPick(pendingType);
                }
                break;
            case 103:
                // camera and write storage permissions
                if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reads index 1, so this relies on the 103 request having asked for two
                    // permissions.
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        appConfig.setCamera(true);
                        openCamera();
                    } else
                        requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_create:

                if (clickBlocked) return;
                clickBlocked = true;

                // Once a source is chosen, the dialog's listener sets pendingAction, and the image
                // comes back through onActivityResult.
                showImagePicker();

                // Only onFinish matters: the ticks are empty, and the 2000 ms total sets how long
                // clicks stay blocked.
                new CountDownTimer(2000, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        clickBlocked = false;
                    }
                }.start();
                break;
            case R.id.ll_myAlb:
                if (clickBlocked) return;
                clickBlocked = true;

                // Sets the pending pick state to album values before opening AlbumActivity.
                pendingAction = 2;
                pendingType = "alb";

                startActivity(new Intent(activity, AlbumActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

                new CountDownTimer(2000, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        clickBlocked = false;
                    }
                }.start();
                break;
            default:
                break;
        }
    }

    /**
     * A cancelled result is skipped entirely. OK results are routed either by pendingAction for a
     * pick or to the crop handler for 69. Any other result shows the retrieval toast, and a crop
     * error then also shows the crop error toast, so both messages appear.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_CANCELED) {
            if (resultCode == RESULT_OK) {
                if (requestCode == pickRequestCode) {
                    switch (pendingAction) {
                        case 1:
                            startCropping(outputUri);
                            break;
                        case 2:
                            // For a picked image, the location comes from the result intent; if it
                            // is null, nothing happens.
                            final Uri imageUri = data.getData();

                            if (imageUri != null) {
                                startCropping(imageUri);
                            }
                            break;
                    }
                } else if (requestCode == 69) {
                    // crop request
                    handleCropResult(data);
                }
            } else {
                Toast.makeText(activity, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            }

            // crop error result
            if (resultCode == UCropActivity.RESULT_ERROR) {
                handleCropError(data);
            }
        }
    }

    /**
     * Shows the crop library's error message if it has one, otherwise a generic toast.
     */
    private void handleCropError(Intent result) {
        final Throwable cropError = CropBuilder.getError(result);
        if (cropError != null) {
            Toast.makeText(activity, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens PipImageActivity with the cropped image's location, or shows a toast when the result
     * carries none.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = CropBuilder.getOutputUri(result);
        if (resultUri != null) {
            final Intent i = new Intent(activity, PipImageActivity.class);
            i.setData(resultUri);
            startActivity(i);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            Toast.makeText(activity, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The listener is attached right after show. Position 1 chooses the camera and position 2
     * chooses a picked image; any other value does nothing.
     */
    public void showImagePicker() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ImageSourceDialog dialog = ImageSourceDialog.newInstance();
        dialog.setStyle(0, R.style.Dialog_FullScreen);
        dialog.show(fragmentManager, "");

        dialog.setOnSourceSelectedListener(new ImageSourceDialog.OnSourceSelectedListener() {
            @Override
            public void onSourceSelected(int pos) {
                if (pos == 1) {
                    pendingAction = 1;
                    openCamera();
                }
                else if (pos == 2) {
                    pendingAction = 2;
                    pendingType = "edit";
                    checkReadPermissionAndPick(pendingType);
                }
            }
        });
    }

    /**
     * The destination is one fixed file in the cache dir, so each crop overwrites the previous
     * one. The 1:1 ratio makes the crop square.
     */
    public void startCropping(Uri uri) {
        final String destinationFileName = "SampleCropImage" + ".png";

        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
        applyCropOptions(CropBuilder.of(uri, destinationUri)
                .withAspectRatio(1, 1)
        ).start(activity);
    }

    /**
     * Back first closes an open drawer. Otherwise the first press shows an interstitial (unless
     * ad-free) and a hint, and only a second press within 2000 ms reaches super and exits.
     */
    @Override
    public void onBackPressed() {
        if(slidingMenu.getDrawerState() == 8 || slidingMenu.getDrawerState() == 4)
            slidingMenu.closeMenu();

        else {
            if (backPressedOnce)
                super.onBackPressed();

            else {
                if (!appConfig.isAdFree())
                    showInterstitialAd();

                this.backPressedOnce = true;
                Toast.makeText(this, "BACK again to exit", Toast.LENGTH_SHORT).show();

                // The no-argument Handler posts to the current thread's looper, here the main
                // thread, so the flag reset runs on the UI thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onAdLoaded2() {
        adPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the update dialog only when the remote version is non-empty, differs from the
     * installed version name and ver_chk is "1". For example, remote "2.0", installed "1.9" and
     * ver_chk "1" show it, while ver_chk "0" does not. Any exception from these checks, such as a
     * missing value, is caught and printed.
     */
    public void checkForUpdate() {
        try {

            if ((!appConfig.getVersion().equals("")) && (!getAppVersionName().equals(appConfig.getVersion())) && appConfig.getVersionCheck().equals("1"))
                showMessageDialog(activity, getResources().getString(R.string.update_msg), getResources().getString(R.string.update));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions 0 to 3 are the fixed entries. Position 4 is the header appended first by
     * loadMoreApps and does nothing. Any higher position opens that entry's text as a link.
     */
    public void onMenuItemClick(int position) {
        switch(position) {
            case 0:
                // Rate Us
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                break;
            case 1:
                // Share Apps
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\nI'm Using Elections supports app for making awesome DP, You must try this application.\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                startActivity(Intent.createChooser(shareIntent, "Share"));
                break;
            case 2:
                // Privacy Policy
                Intent intent = new Intent(activity, PolicyActivity.class);
                // The policy screen receives the URL under the "ppUrl" extra and may get an empty
                // string if the remote config has not arrived.
                intent.putExtra("ppUrl", privacyPolicyUrl);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case 3:
                startActivity(new Intent(activity, AlbumActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case 4:
                break;
            default:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menuItems.get(position).getText())));
        }
    }
}
