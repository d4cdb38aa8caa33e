// Stand-in for GPUImage (an OpenGL renderer; Robolectric has no OpenGL): it shows and returns the image unfiltered, and filters keep their parameters.
package jp.co.cyberagent.android.gpuimage.h0;

import jp.co.cyberagent.android.gpuimage.j;

/** Gaussian blur of the given size. */
public class a_2 extends j {
    private final float blurSize;

    public a_2(float blurSize) {
        this.blurSize = blurSize;
    }
}
