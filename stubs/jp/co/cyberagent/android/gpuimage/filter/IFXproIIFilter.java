// Stand-in for GPUImage (an OpenGL renderer; Robolectric has no OpenGL): it shows and returns the image unfiltered, and filters keep their parameters.
package jp.co.cyberagent.android.gpuimage.filter;

import android.content.Context;

public class IFXproIIFilter extends IFImageFilter {
    public IFXproIIFilter(Context context) {
        super(context);
    }
}
