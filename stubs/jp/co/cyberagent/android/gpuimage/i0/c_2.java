// Stand-in for GPUImage (an OpenGL renderer; Robolectric has no OpenGL): it shows and returns the image unfiltered, and filters keep their parameters.
package jp.co.cyberagent.android.gpuimage.i0;

import android.content.Context;

public class c_2 extends g {
    public c_2(Context context) {
        super(context);
    }
}
