/*
 * Checks ImageEditingActivity's filter list, its save path and its back handling. Also checks how
 * FilterAdjuster maps a 0 to 100 percentage onto each filter's parameter. The activity is started
 * with the picture passed either as a "uri" string extra or as intent data, and the tests use both
 * forms. The picture is a 200 by 100 PNG in the cache directory, rewritten on each call.
 */
package com.bramerel.electionsupport.ui;

import static com.bramerel.electionsupport.ui.TestSupport.clickItem;
import static com.bramerel.electionsupport.ui.TestSupport.waitUntil;
import static com.bramerel.electionsupport.ui.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.FilterAdjuster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

@RunWith(RobolectricTestRunner.class)
public class ImageEditingActivityTest {

    private static ImageEditingActivity start(Intent intent) {
        // setup() runs create, start and resume, so the views and the filter list exist when this
        // returns.
        return Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
    }

    private static File picture() throws Exception {
        return writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "edit.png"), 200, 100);
    }

    @Test
    public void filtersHaveNamesAndTheFirstSevenFollowTheSeekBar() throws Exception {
        ImageEditingActivity activity = start(new Intent().putExtra("uri", picture().getAbsolutePath()));
        // The list holds 25 filters; the loop below walks positions 7 to 24 of it.
        assertEquals(25, activity.filterRecycler.getAdapter().getItemCount());
        SeekBar seekBar = activity.findViewById(R.id.com_sb_seekEffect);

        // Position 3 is the hue filter, which has an adjustable parameter and so shows the seek
        // bar.
        clickItem(activity.filterRecycler, 3, R.id.imc_com_item);
        assertEquals("HUE", activity.effectNameView.getText().toString());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        seekBar.setProgress(50);
        // Progress 50 gives hue 180, half of the 0 to 360 range that the adjuster test pins down.
        assertEquals(180f, ((GPUImageHueFilter) activity.currentFilter).getHue(), 0.01f);

        // None of the filters from position 7 on has a parameter to adjust. Each click makes that
        // filter current, names it, and hides the seek bar as INVISIBLE, which keeps its layout
        // space.
        for (int position = 7; position < 25; position++) {
            clickItem(activity.filterRecycler, position, R.id.imc_com_item);
            assertEquals(activity.filterNames[position], activity.effectNameView.getText().toString());
            assertEquals(activity.filters.get(position), activity.currentFilter);
            assertEquals(View.INVISIBLE, seekBar.getVisibility());
        }
        // The loop ends on the last position, whose name is Xproll.
        assertEquals("Xproll", activity.effectNameView.getText().toString());
    }

    @Test
    public void saveWithoutAnEditorToReturnToOpensANewOneOnceStorageIsGranted() throws Exception {
        ImageEditingActivity activity = start(new Intent().setData(Uri.fromFile(picture())));
        // Saving first asks for external write under request code 102.
        activity.nextButton.performClick();
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Cleared so the later check sees only the activity started after the grant.
        shadowOf(activity).clearNextStartedActivities();
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial must not leave the progress dialog showing.
        activity.onRequestPermissionsResult(102, write, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.progressDialog.isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(write);
        activity.onRequestPermissionsResult(102, write, new int[]{PackageManager.PERMISSION_GRANTED});
        // The new editor is started only after the callback returns, so the test polls the queue
        // until it appears.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PipImageActivity.class.getName(), next.getComponent().getClassName());
        // The new editor gets the saved file's path in its "uri" extra, and that file must not be
        // empty.
        assertTrue(new File(next.getStringExtra("uri")).length() > 0);
    }

    @Test
    public void backCloses() throws Exception {
        ImageEditingActivity activity = start(new Intent().putExtra("uri", picture().getAbsolutePath()));
        // Back finishes the activity with no prompt.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adjusterMovesEachParameterOverItsRange() {
        GPUImageBrightnessFilter brightness = new GPUImageBrightnessFilter();
        GPUImageContrastFilter contrast = new GPUImageContrastFilter();
        GPUImageSaturationFilter saturation = new GPUImageSaturationFilter();
        GPUImageHueFilter hue = new GPUImageHueFilter();
        GPUImageSepiaToneFilter sepia = new GPUImageSepiaToneFilter();
        GPUImageSharpenFilter sharpen = new GPUImageSharpenFilter();
        GPUImageMonochromeFilter monochrome = new GPUImageMonochromeFilter();
        // Percent 0 and 100 pin both ends of every range. Brightness runs from -1 to 1, contrast 0
        // to 2, saturation 0 to 2, hue 0 to 360, sepia 0 to 2, sharpness -4 to 4 and monochrome 0
        // to 1.
        for (int percent : new int[]{0, 100}) {
            new FilterAdjuster(brightness).adjust(percent);
            new FilterAdjuster(contrast).adjust(percent);
            new FilterAdjuster(saturation).adjust(percent);
            new FilterAdjuster(hue).adjust(percent);
            new FilterAdjuster(sepia).adjust(percent);
            new FilterAdjuster(sharpen).adjust(percent);
            new FilterAdjuster(monochrome).adjust(percent);
            boolean low = percent == 0;
            assertEquals(low ? -1f : 1f, brightness.getBrightness(), 0.001f);
            assertEquals(low ? 0f : 2f, contrast.getContrast(), 0.001f);
            assertEquals(low ? 0f : 2f, saturation.getSaturation(), 0.001f);
            assertEquals(low ? 0f : 360f, hue.getHue(), 0.001f);
            assertEquals(low ? 0f : 2f, sepia.getIntensity(), 0.001f);
            assertEquals(low ? -4f : 4f, sharpen.getSharpness(), 0.001f);
            assertEquals(low ? 0f : 1f, monochrome.getIntensity(), 0.001f);
        }
    }
}
