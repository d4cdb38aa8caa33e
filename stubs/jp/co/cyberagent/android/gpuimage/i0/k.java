// Stand-in for GPUImage (an OpenGL renderer; Robolectric has no OpenGL): it shows and returns the image unfiltered, and filters keep their parameters.
package jp.co.cyberagent.android.gpuimage.i0;

import android.content.Context;

public class k extends g {
    public k(Context context) {
        super(context);
    }
}
