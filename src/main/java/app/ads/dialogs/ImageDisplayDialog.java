/*
 * Full-screen dialog that cannot be cancelled. It shows the image at the path passed to
 * newInstance with an adaptive banner ad, plus close, edit and share buttons. Those three buttons
 * call the matching OnImageActionListener method, when one is set, and then dismiss. A star button
 * opens this app's store page and records an opt-out so the star is not shown again. onCreate
 * reads the path and creates PreferenceStore, onCreateView inflates the layout and sets up the
 * window, and onViewCreated binds the views, loads the image, wires the buttons and finally starts
 * the banner load.
 */
package app.ads.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.BlurTransformation;
import com.bramerel.electionsupport.utils.PreferenceStore;

public class ImageDisplayDialog extends DialogFragment {
    TextView editButton;
    TextView shareButton;
    public OnImageActionListener listener;
    LinearLayout imageContainer;
    LinearLayout bannerContainer;
    ImageView previewImage;
    ImageView closeButton;
    ImageView starButton;
    PreferenceStore preferences;
    /**
     * Read from the arguments in onCreate. It stays null when no arguments were given.
     */
    String imagePath;

    Animation starAnimation;

    AdView bannerAdView;

    /**
     * The path goes into the arguments under "path", the key onCreate reads it back from.
     */
    public static ImageDisplayDialog newInstance(String sample) {
        ImageDisplayDialog fragment = new ImageDisplayDialog();
        Bundle args = new Bundle();
        args.putString("path", sample);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        requireDialog().getWindow().setAttributes(params);
        // Back presses and outside touches no longer dismiss the dialog, so only the buttons close
        // it.
        requireDialog().setCancelable(false);
        super.onStart();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This animation runs on the star only while it is shown.
        starAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.together);
        closeButton = view.findViewById(R.id.img_close);
        previewImage = view.findViewById(R.id.img_preview);
        starButton = view.findViewById(R.id.img_star);
        bannerContainer = view.findViewById(R.id.ban_disp_img);

        // Once setRtaOptOut(true) has been stored, the star is hidden. Until then it is shown and
        // animated.
        if (preferences.isRtaOptOut()) {
            starButton.setVisibility(View.GONE);
        } else {
            starButton.setVisibility(View.VISIBLE);
            starButton.startAnimation(starAnimation);
        }

        // Blurred backdrop first, then the image at the given path.
        Glide.with(view.getContext()).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).load(R.drawable.backdrop).transform(new BlurTransformation(requireActivity(), 30, 10)).into(previewImage);
        // Disk caching is off, so an image rewritten at the same path is read fresh rather than
        // served from cache.
        Glide.with(view.getContext()).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).load(imagePath).into(previewImage);

        editButton = view.findViewById(R.id.tv_edt);
        shareButton = view.findViewById(R.id.tv_share);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClose();
                dismiss();
            }
        });

        // Opens the store details page for this app's package name through an ACTION_VIEW intent.
        // It stores the opt-out so later dialogs hide the star, and dismisses without calling any
        // listener method.
        starButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String appname = requireActivity().getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appname));
                requireActivity().startActivity(i);
                preferences.setRtaOptOut(true);
                dismiss();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onEdit();
                dismiss();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onShare();
                dismiss();
            }
        });

        // Called last, once bannerContainer has been looked up above.
        loadBannerAd();
    }

    /**
     * Creates a banner AdView with the unit id from resources and adds it to bannerContainer. The
     * size is set before loadAd, because AdView needs a size before it can load. Both ad listener
     * overrides only call super.
     */
    @SuppressLint("NewApi")
    public void loadBannerAd() {
        // The completion callback is empty, so the banner request does not wait for
        // initialization.
        MobileAds.initialize(requireActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        bannerAdView = new AdView(requireActivity());
        bannerAdView.setAdUnitId(requireActivity().getResources().getString(R.string.google_banner_id));

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        bannerContainer.addView(bannerAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = computeAdSize();

        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);

    }

    /**
     * Converts the display width from pixels to dp, truncating. For example, 1080 px at density
     * 2.75 gives 392.7, so 392 dp. It then asks for an anchored adaptive banner of that width in
     * the current orientation.
     */
    private AdSize computeAdSize() {
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Ad size for the screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireActivity(), adWidth);
    }

    /**
     * Optional: each button checks for null before calling it. listener is also a public field, so
     * it can be set directly.
     */
    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback fires just before the dialog dismisses itself.
     */
    public interface OnImageActionListener {
        public void onClose();

        public void onShare();

        public void onEdit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, imagePath stays null.
        if (getArguments() != null) {
            imagePath = getArguments().getString("path");
        }
        preferences = new PreferenceStore(requireActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_img_display_dialog, container, false);
        // The animation style and the no-title feature are set while the window has no content
        // yet, before onCreateView returns.
        requireDialog().getWindow().getAttributes().windowAnimations = R.style.AddressDialog;
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        imageContainer = view.findViewById(R.id.ll_disp_img);
        bannerContainer = view.findViewById(R.id.ban_disp_img);

        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
