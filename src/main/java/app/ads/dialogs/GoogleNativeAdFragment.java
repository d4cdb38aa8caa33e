/*
 * Fragment that loads one Google native ad and shows it in a layout with two containers: the
 * Google one is shown and the other is hidden. onAttach requires the host context to implement
 * OnAdLoadedListener. onCreateView initializes Mobile Ads and requests an ad for the unit id in
 * resources. When an ad arrives, it replaces any earlier one, is bound into an inflated
 * NativeAdView by populateAdView and placed in the container, and then the host is notified. The
 * nativeAd field holds the single live ad: it is destroyed on replacement and in onDestroy, and
 * the listener is cleared in onDetach.
 */
package app.ads.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.PreferenceStore;

public class GoogleNativeAdFragment extends Fragment {

    LinearLayout googleAdContainer,facebookAdContainer;
    OnAdLoadedListener listener;
    /**
     * The ad currently shown. It is destroyed before being replaced, so at most one ad is held at
     * a time.
     */
    private NativeAd nativeAd;
    PreferenceStore preferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnAdLoadedListener makes attach fail with a
            // ClassCastException, so this fragment can only live in such a host.
            listener = (OnAdLoadedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MyInterface ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PreferenceStore(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.native_ads_splash, container, false);

        facebookAdContainer = view.findViewById(R.id.fbId);
        facebookAdContainer.setVisibility(View.GONE);
        googleAdContainer = view.findViewById(R.id.googleId);
        googleAdContainer.setVisibility(View.VISIBLE);

        // The completion callback is empty, so the ad request below goes ahead without waiting for
        // initialization to finish.
        MobileAds.initialize(requireActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // The native ad unit id comes from a string resource.
        String admobNativeid = requireContext().getResources().getString(R.string.google_native_id);
        AdLoader.Builder builder = new AdLoader.Builder(requireContext(), admobNativeid);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Any exception while inflating or populating the ad view, for example a cast
                // failing on a layout view, is logged and the ad is not added to the container.
                try {
                    // An ad that arrives after onDestroy is destroyed at once instead of held.
                    if (!isAdded()) {
                        unifiedNativeAd.destroy();
                        return;
                    }
                    // Releases the earlier ad before the field points to the new one.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = unifiedNativeAd;
                    // Inflated with no parent. The removeAllViews call below then keeps exactly
                    // one ad view in the container.
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(requireActivity()).inflate(R.layout.google_ad_unified, null);
                    populateAdView(unifiedNativeAd, adView);
                    googleAdContainer.removeAllViews();
                    googleAdContainer.addView(adView);
                    // listener is null once onDetach has run, so a late ad does not call into a
                    // detached host.
                    if (listener != null)
                        listener.onAdLoaded2();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        // Failures are ignored: the container stays empty and onAdLoaded2 is never called.
        AdLoader build = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();

        build.loadAd(new AdRequest.Builder().build());

        return view;
    }

    /**
     * Registers each asset view with the NativeAdView, then fills headline and media
     * unconditionally. Each optional asset is shown when present and hidden when null. Missing
     * text, price, store, rating and advertiser use INVISIBLE so their space is kept, while a
     * missing icon uses GONE and collapses. setNativeAd comes last, after all asset views are
     * registered and filled.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // These assets may be missing, so check before trying to display them.

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Binds the native ad to the populated view.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onDestroy() {
        // Destroy the native ad.
        if (nativeAd != null) {
            // A later ad callback sees isAdded() as false and destroys its own ad, so this is the
            // last place the held ad is released.
            nativeAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Clearing the host reference here is what the null check in the load callback relies on.
        listener = null;
        super.onDetach();
    }
    /**
     * Implemented by the host activity; onAdLoaded2 fires once per ad that is placed in the
     * container.
     */
    public interface OnAdLoadedListener {
        void onAdLoaded2();
    }
}
