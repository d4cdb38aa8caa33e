// Stand-in for Google Mobile Ads (an ad service, not served here): no network; a load answers on the main thread as filled with an empty ad.
package com.google.android.gms.ads.z.e;

import com.google.android.gms.ads.VideoOptions;

/** The native ad options and their builder. */
public class a_2 {
    /** Sets the video options. */
    public a_2 h(VideoOptions videoOptions) {
        return this;
    }

    /** Builds the options. */
    public a_2 a() {
        return this;
    }
}
