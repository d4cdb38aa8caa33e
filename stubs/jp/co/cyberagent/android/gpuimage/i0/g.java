// Stand-in for GPUImage (an OpenGL renderer; Robolectric has no OpenGL): it shows and returns the image unfiltered, and filters keep their parameters.
package jp.co.cyberagent.android.gpuimage.i0;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.j;

/** The base of the colour lookup filters, which read their table from the app's context. */
public class g extends j {
    public g(Context context) {
    }
}
