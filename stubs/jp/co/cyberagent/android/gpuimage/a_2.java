// Stand-in for GPUImage (an OpenGL renderer; Robolectric has no OpenGL): it shows and returns the image unfiltered, and filters keep their parameters.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** The renderer behind a GPUImageView. */
public class a_2 {
    public enum e {
        CENTER_INSIDE
    }

    Bitmap image;
    j filter;

    /** The image with the filter applied: here an unfiltered copy. */
    public Bitmap h() {
        return image == null ? null : image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
