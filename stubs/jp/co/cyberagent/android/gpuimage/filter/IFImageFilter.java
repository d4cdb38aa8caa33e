// Stand-in for GPUImage (an OpenGL renderer; Robolectric has no OpenGL): it shows and returns the image unfiltered, and filters keep their parameters.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

/** The base of the colour lookup filters, which read their table from the app's context. */
public class IFImageFilter extends GPUImageFilter {
    public IFImageFilter(Context context) {
    }
}
