/*
 * Runs the album screen under Robolectric. The tests open it from the main screen and check that
 * saved pictures are listed newest first, leaving out those in subfolders. They open the
 * full-screen pager at the tapped item, pinch-zoom the shown image, and close the pager and then
 * the screen with back. pinch builds a two-finger gesture from MotionEvents made by
 * TestSupport.pointers.
 */
package com.bramerel.electionsupport.ui;

import static com.bramerel.electionsupport.ui.TestSupport.clickItem;
import static com.bramerel.electionsupport.ui.TestSupport.find;
import static com.bramerel.electionsupport.ui.TestSupport.idle;
import static com.bramerel.electionsupport.ui.TestSupport.pointers;
import static com.bramerel.electionsupport.ui.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void myAlbumOpensFromTheMainScreen() {
        MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.ll_myAlb).performClick();
        // Under Robolectric the click only records the intent, so the check reads the next started
        // activity rather than a running one.
        assertEquals(AlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedImagesShowNewestFirstAndOpenFullScreenZoomable() throws Exception {
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File older = writePicture(new File(pictures, "1.jpg"), 60, 40);
        File newer = writePicture(new File(pictures, "2.jpg"), 60, 40);
        // Fixed times make the order independent of how fast the files were written, with 2.jpg
        // the newer.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        // This file lies in a subfolder, so it must not be counted among the two.
        writePicture(new File(pictures, "temp/3.jpg"), 60, 40);

        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertEquals(2, activity.albumGrid.getAdapter().getItemCount());
        assertEquals(newer.getAbsolutePath(), activity.imagePaths.get(0));

        // Position 1 holds the older picture because the newest comes first, and the pager must
        // open on page 1.
        clickItem(activity.albumGrid, 1, R.id.iv_allImg);
        assertEquals(View.VISIBLE, activity.fullscreenPager.getVisibility());
        assertEquals(1, activity.fullscreenPager.getCurrentItem());

        idle();
        TouchImageView image = (TouchImageView) find(activity.fullscreenPager, TouchImageView.class);
        // A 300 by 300 layout puts the pinch centre, at 150,150, inside the view.
        image.layout(0, 0, 300, 300);
        pinch(image, 50, 150);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        float zoomed = values[Matrix.MSCALE_X];
        image.setImageMatrix(new Matrix());
        // The spread from 50 to 150 apart asks for about three times the size, and anything over
        // 1.5 counts as zoomed.
        assertTrue("zoomed in: " + zoomed, zoomed > 1.5f);

        // The first back only hides the pager, and the second one finishes the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.fullscreenPager.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Two fingers moving apart from the given distance to the other, in steps. */
    private static void pinch(View view, float from, float to) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(pointers(start, start, MotionEvent.ACTION_DOWN, 150 - from / 2, 150));
        // The second finger, pointer index 1, goes down at 175 while the first sits at 125 when
        // from is 50.
        view.dispatchTouchEvent(pointers(start, start + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150 - from / 2, 150, 150 + from / 2, 150));
        for (int step = 1; step <= 10; step++) {
            // The distance grows in ten equal steps: from 50 to 150 gives 60, 70, up to 150. Each
            // move comes 20 ms after the last, centred on 150.
            float distance = from + (to - from) * step / 10;
            view.dispatchTouchEvent(pointers(start, start + 10 + step * 20, MotionEvent.ACTION_MOVE, 150 - distance / 2, 150, 150 + distance / 2, 150));
        }
    }
}
