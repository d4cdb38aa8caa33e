// Stand-in for GPUImage (an OpenGL renderer; Robolectric has no OpenGL): it shows and returns the image unfiltered, and filters keep their parameters.
package jp.co.cyberagent.android.gpuimage.filter;

/** Contrast. */
public class GPUImageContrastFilter extends GPUImageFilter {
    /**
     * Starts at 1, where GPUImage's own contrast filter starts at 1.2.
     */
    private float contrast = 1f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getContrast() {
        return contrast;
    }
}
