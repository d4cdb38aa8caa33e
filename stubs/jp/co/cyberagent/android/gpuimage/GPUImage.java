// Stand-in for GPUImage (an OpenGL renderer; Robolectric has no OpenGL): it shows and returns the image unfiltered, and filters keep their parameters.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** The renderer behind a GPUImageView. */
public class GPUImage {
    public enum ScaleType {
        CENTER_INSIDE
    }

    Bitmap image;
    GPUImageFilter filter;

    /** The image with the filter applied: here an unfiltered copy. */
    public Bitmap getBitmapWithFilterApplied() {
        return image == null ? null : image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
