// Stand-in for GPUImage (an OpenGL renderer; Robolectric has no OpenGL): it shows and returns the image unfiltered, and filters keep their parameters.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows its image as it is. */
public class GPUImageView extends ImageView {
    public a_2 c = new a_2();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(a_2.e scaleType) {
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        c.image = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(j filter) {
        c.filter = filter;
        requestRender();
    }

    public void requestRender() {
        invalidate();
    }
}
