// Stand-in for Google Mobile Ads (an ad service, not served here): no network; a load answers on the main thread as filled with an empty ad.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/** An empty native ad: it has no texts, images, media or rating. */
public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        /** The image's drawable. */
        public abstract Drawable getDrawable();
    }

    /** Destroys the ad. */
    public void destroy() {
    }

    /** Advertiser. */
    public String getAdvertiser() {
        return null;
    }

    /** Body. */
    public String getBody() {
        return null;
    }

    /** Call to action. */
    public String getCallToAction() {
        return null;
    }

    /** Headline. */
    public String getHeadline() {
        return null;
    }

    /** Icon. */
    public Image getIcon() {
        return null;
    }

    /** Media content. */
    public MediaContent getMediaContent() {
        return null;
    }

    /** Price. */
    public String getPrice() {
        return null;
    }

    /** Star rating. */
    public Double getStarRating() {
        return null;
    }

    /** Store. */
    public String getStore() {
        return null;
    }
}
