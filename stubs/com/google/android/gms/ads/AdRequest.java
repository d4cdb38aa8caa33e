// Stand-in for Google Mobile Ads (an ad service, not served here): no network; a load answers on the main thread as filled with an empty ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
