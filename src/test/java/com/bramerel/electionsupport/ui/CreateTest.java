/*
 * Drives MainActivity's create flow under Robolectric. A tap on the create button opens a source
 * dialog, and the chosen source asks for a permission. Granting it launches a gallery chooser or a
 * camera capture. A picked image goes through UCropActivity, whose result is fed back to
 * MainActivity so the editor launch and the cropped file can be checked. The shadow activity's
 * started-activity queue is shared state: each getNext call takes one entry, so the assertions
 * must read starts in the order the activity makes them.
 */
package com.bramerel.electionsupport.ui;

import static com.bramerel.electionsupport.ui.TestSupport.idle;
import static com.bramerel.electionsupport.ui.TestSupport.startMain;
import static com.bramerel.electionsupport.ui.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.CropBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreateTest {


    /**
     * Idles the main looper after the click so the dialog's fragment transaction commits, then
     * returns the first DialogFragment attached, or fails if none is.
     */
    private static DialogFragment openSourceDialog(MainActivity activity) {
        activity.findViewById(R.id.ll_create).performClick();
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) return (DialogFragment) fragment;
        }
        throw new AssertionError("no source dialog");
    }

    /** Runs the crop that MainActivity started and hands its result back. */
    private static Intent crop(MainActivity activity) {
        // Takes the pending start-for-result from the queue, so a start read after this one is
        // whatever the activity launches once the crop result arrives.
        ShadowActivity.IntentForResult cropRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), cropRequest.intent.getComponent().getClassName());
        // The crop must be requested under code 69, and the same intent is used to route its
        // result back.
        assertEquals(69, cropRequest.requestCode);
        // The result code and intent are read right after setup(), so the crop activity must
        // settle its result while it starts.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropRequest.intent).setup().get();
        shadowOf(activity).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return lastStarted(activity);
    }

    private static Intent lastStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void galleryPickIsCroppedSquareAndOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = startMain();
        openSourceDialog(activity).getView().findViewById(R.id.ll_gallery).performClick();
        idle();
        // Gallery asks for a permission first, and 101 is the request code the activity must use
        // for it.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The grant is made in the shadow application before the callback, so a permission
        // re-check inside the handler also sees it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The chooser wraps the actual GET_CONTENT intent in its EXTRA_INTENT extra.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A 1600 by 900 source is not square, so the crop has to force the square shape.
        File photo = writePicture(new File(app.getFilesDir(), "photo.png"), 1600, 900);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = crop(activity);
        assertEquals(PipImageActivity.class.getName(), editor.getComponent().getClassName());
        Bitmap cropped = BitmapFactory.decodeFile(editor.getData().getPath());
        // 1600 by 900 comes out as 720 by 720, which is square and smaller than the 900 short
        // side.
        assertEquals(720, cropped.getWidth());
        assertEquals(720, cropped.getHeight());
        // The editor receives, as its data, the path of SampleCropImage.png in the cache
        // directory.
        assertEquals(new File(app.getCacheDir(), "SampleCropImage.png").getPath(), editor.getData().getPath());
    }

    @Test
    public void cameraAsksForPermissionsThenWritesToTheProvider() throws Exception {
        TestSupport.forgetFileProviderRoots();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = startMain();
        openSourceDialog(activity).getView().findViewById(R.id.ll_camera).performClick();
        idle();
        // Camera uses request code 103 and asks for camera and external write together.
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera feature is declared because the capture intent is asserted straight after the
        // grant.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The URI handed to the camera must come from this app's file provider authority and be
        // the same one kept in outputUri.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.bramerel.electionsupport.fileprovider", output.getAuthority());
        assertEquals(activity.outputUri, output);
    }

    @Test
    public void failedPickAndFailedCropShowTheirToasts() {
        MainActivity activity = startMain();
        // A pick result other than RESULT_OK, here RESULT_FIRST_USER with null data, must show the
        // cannot-retrieve toast.
        activity.onActivityResult(activity.pickRequestCode, Activity.RESULT_FIRST_USER, null);
        assertEquals(activity.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());

        // Cropping a file that does not exist makes the crop activity end with result code 96 and
        // an error in its result intent.
        activity.startCropping(Uri.fromFile(new File(activity.getFilesDir(), "missing.png")));
        ShadowActivity.IntentForResult cropRequest = shadowOf(activity).getNextStartedActivityForResult();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropRequest.intent).setup().get();
        assertEquals(96, shadowOf(crop).getResultCode());
        Throwable error = CropBuilder.getError(shadowOf(crop).getResultIntent());
        assertNotNull(error);
        // Passing that failed result back shows the error's own message as a toast.
        shadowOf(activity).receiveResult(cropRequest.intent, 96, shadowOf(crop).getResultIntent());
        assertEquals(error.getMessage(), ShadowToast.getTextOfLatestToast());
        // After the failure, the next started activity is the crop activity again.
        assertEquals(UCropActivity.class.getName(), lastStarted(activity).getComponent().getClassName());
    }
}
