// Stand-in for the Audience Network SDK (an ad service, not served here): no network; a load answers as filled with an empty ad.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is never called.
     */
    public void setListener(MediaViewListener listener) {
    }

    public void destroy() {
    }
}
