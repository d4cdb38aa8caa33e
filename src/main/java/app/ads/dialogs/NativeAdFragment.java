/*
 * Loads one Facebook Audience Network native ad when the view is created, fills a layout with it
 * and tells the host that it is ready. onAttach requires the host context to implement
 * OnAdReadyListener. onCreateView shows the fb section, hides the google section, builds a
 * NativeAd from the native_id string and starts loading it with this fragment as its listener.
 * When the load finishes, onAdLoaded checks that the callback belongs to the current ad and that
 * the container exists. It then adds the ad choices view, binds the ad views and notifies the
 * host. onDestroyView and onDestroy both release the media view and the ad.
 */
package app.ads.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NativeAdFragment extends Fragment implements NativeAdListener {
    /**
     * This is the root view passed to registerViewForInteraction and to AdOptionsView.
     */
    private NativeAdLayout adContainer;
    private LinearLayout adChoicesContainer;
    private MediaView mediaView;
    /**
     * Holds the ad built in onCreateView; onAdLoaded ignores callbacks for any other ad.
     */
    private NativeAd nativeAd;
    private AdOptionsView adOptionsView;

    PreferenceStore preferences;

    LinearLayout fbLayout, googleLayout;

    public OnAdReadyListener listener;


    /**
     * Every callback is empty; the listener exists only to be passed to setListener.
     */
    private static MediaViewListener createMediaListener() {
        return new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
            }

            @Override
            public void onPause(MediaView mediaView) {
            }

            @Override
            public void onPlay(MediaView mediaView) {
            }

            @Override
            public void onComplete(MediaView mediaView) {
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {

            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {

            }


        };
    }

    /**
     * Finds each child by a fixed id inside adView, so the layout must contain all of them; a
     * missing id gives null and fails at the first setText. The icon, media and call-to-action
     * views are registered as clickable, while the title and body are only tagged.
     */
    private void bindAdViews(NativeAd ad, View adView) {
        final int nativeAdIconViewId = R.id.native_ad_icon;
        final int nativeAdTitleViewId = R.id.native_ad_title;
        final int nativeAdBodyViewId = R.id.native_ad_body;
        final int nativeAdSponsoredLabelViewId = R.id.native_ad_sponsored_label;
        final int nativeAdSocialContextViewId = R.id.native_ad_social_context;
        final int nativeAdCallToActionId = R.id.native_ad_call_to_action;

        MediaView nativeAdIcon = adView.findViewById(nativeAdIconViewId);
        TextView nativeAdTitle = adView.findViewById(nativeAdTitleViewId);
        TextView nativeAdBody = adView.findViewById(nativeAdBodyViewId);
        TextView sponsoredLabel = adView.findViewById(nativeAdSponsoredLabelViewId);
        TextView nativeAdSocialContext = adView.findViewById(nativeAdSocialContextViewId);
        Button nativeAdCallToAction = adView.findViewById(nativeAdCallToActionId);



        // Setting the Text
        mediaView = adView.findViewById(R.id.native_ad_media);
        mediaView.setListener(createMediaListener());

        nativeAdSocialContext.setText(ad.getAdSocialContext());


        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        sponsoredLabel.setText(R.string.sponsored);

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(mediaView);
        clickableViews.add(nativeAdCallToAction);
        // nativeAdIcon and mediaView are handed to the SDK here, which fills them with the ad's
        // icon and media; that is why neither gets content directly above.
        ad.registerViewForInteraction(adContainer, mediaView, nativeAdIcon, clickableViews);

        // The tags tell the SDK which ad component each view shows.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the host does not implement OnAdReadyListener, the cast fails and is rethrown
            // with a message naming the context.
            listener = (OnAdReadyListener) context;
        } catch (ClassCastException castException) {

            throw new ClassCastException(context.toString() + " must implement MyInterface ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = Objects.requireNonNull(requireContext());
        preferences = new PreferenceStore(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.native_ads_splash,container,false);

        fbLayout = view.findViewById(R.id.fbId);
        fbLayout.setVisibility(View.VISIBLE);
        googleLayout = view.findViewById(R.id.googleId);
        googleLayout.setVisibility(View.GONE);

        adContainer = view.findViewById(R.id.native_ad_container);
        adChoicesContainer = view.findViewById(R.id.ad_choices_container);





        // Instantiate a NativeAd object.
        Context f_context = Objects.requireNonNull(requireContext());
        String placementID = requireContext().getResources().getString(R.string.native_id);
        // A new ad is created and loaded each time the view is created. The result arrives later
        // in onAdLoaded or onError.
        nativeAd = new NativeAd(f_context,placementID);
        // Set a listener to get notified when the ad was loaded.
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(this)
                        .build());


        return view;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Native ad finished downloading all assets
    }

    /**
     * A failed load shows nothing and never calls onAdReady.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        // Native ad failed to load

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignore callbacks for any ad other than the current one
        if (nativeAd == null || nativeAd != ad) {
            return;
        }
        if (adContainer == null) {
            return;
        }
        // Unregister last ad
        nativeAd.unregisterView();
        // Stops if the ad is not loaded or the SDK has invalidated it.
        if (!nativeAd.isAdLoaded() || nativeAd.isAdInvalidated()) {
            return;
        }

        if (adChoicesContainer != null) {
            adOptionsView =
                    new AdOptionsView(
                            (Context) Objects.requireNonNull(requireActivity()), nativeAd, adContainer);
            // The old contents are removed before the new view is added at index 0, so repeated
            // loads leave a single options view.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }

        bindAdViews(nativeAd, adContainer);

        // fbLayout was already made visible in onCreateView; this keeps it shown once the ad is
        // bound.
        fbLayout.setVisibility(View.VISIBLE);
        if (listener != null){
            // The host is told only after binding, so the ad is fully on screen when onAdReady
            // runs.
            listener.onAdReady();
        }

        // Touches are not consumed here
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false ;
            }
        });
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Native ad clicked

    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Native ad impression
    }

    public interface OnAdReadyListener {
        void onAdReady();
    }

    @Override
    public void onDestroy() {
        if (mediaView != null) {
            mediaView.destroy();
        }

        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Each view creation builds a new NativeAd, so this release pairs every ad with the view
        // it was loaded for.
        if (mediaView != null) {
            mediaView.destroy();
        }

        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroyView();
    }
}
