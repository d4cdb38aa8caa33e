// Stand-in for GPUImage (an OpenGL renderer; Robolectric has no OpenGL): it shows and returns the image unfiltered, and filters keep their parameters.
package jp.co.cyberagent.android.gpuimage.filter;

/** Brightness. */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getBrightness() {
        return brightness;
    }
}
