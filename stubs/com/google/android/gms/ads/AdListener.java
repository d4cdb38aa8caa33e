// Stand-in for Google Mobile Ads (an ad service, not served here): no network; a load answers on the main thread as filled with an empty ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** The ad loaded. */
    public void onAdLoaded() {
    }
}
