// Stand-in for the Audience Network SDK (an ad service, not served here): no network; a load answers as filled with an empty ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view that stays empty. */
public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Requests nothing, unlike the real banner.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
