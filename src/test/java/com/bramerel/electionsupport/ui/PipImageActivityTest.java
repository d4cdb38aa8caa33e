/*
 * Exercises PipImageActivity, which shows a cropped photo through a frame mask. It also covers
 * text and emoji stickers, handing the background or front picture to ImageEditingActivity, and
 * saving the composed JPEG. Each test starts from a fresh 300 by 300 SampleCropImage.png and waits
 * until the activity has captured its bitmap and closed its progress dialog. From there it drives
 * the activity through RecyclerView clicks and dispatched touch events. Dialogs are fragments,
 * found by type after idling the looper. The menu ignores taps for 2 s after one, so tests that
 * tap it again advance the clock first.
 */
package com.bramerel.electionsupport.ui;

import static com.bramerel.electionsupport.ui.TestSupport.clickItem;
import static com.bramerel.electionsupport.ui.TestSupport.idle;
import static com.bramerel.electionsupport.ui.TestSupport.waitUntil;
import static com.bramerel.electionsupport.ui.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.PreferenceStore;
import com.google.android.material.tabs.TabLayout;
import com.stickers.DrawableSticker;
import com.stickers.StickerView;
import com.stickers.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PipImageActivityTest {
    /**
     * Rewritten before every test; the editor test overwrites it with a 200 by 100 picture.
     */
    private File cropped;

    @Before
    public void writeCrop() throws Exception {
        cropped = writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "SampleCropImage.png"), 300, 300);
    }

    private PipImageActivity start() {
        PipImageActivity activity = Robolectric.buildActivity(PipImageActivity.class,
                new Intent().setData(Uri.fromFile(cropped))).setup().get();
        // Advancing a second runs delayed startup posts. The test then polls until the bitmap is
        // captured and the progress dialog is closed.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> activity.bitmapCaptured && !activity.progressDialog.isShowing());
        return activity;
    }

    /**
     * Idles so pending fragment transactions commit, then returns the first attached fragment of
     * the given type, or fails.
     */
    private static <T extends DialogFragment> T dialog(PipImageActivity activity, Class<T> type) {
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static StickerView stickers(PipImageActivity activity) {
        return activity.findViewById(R.id.sticker_view);
    }

    /**
     * The centre pixel is used to compare an emoji sticker, or the saved image, with its source
     * drawable.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int emojiColour(PipImageActivity activity, int group, int position) {
        return centre(BitmapFactory.decodeResource(activity.getResources(),
                com.bramerel.electionsupport.utils.EmojiCatalog.groups[group][position]));
    }

    /** Adds the emoji at [0][2] through the emoji dialog, as a tap there does. */
    private static void addEmoji(PipImageActivity activity) {
        // Waits out the menu lock first. Main row 1 opens the emoji dialog, and item 2 on its
        // first page is the emoji at group 0, position 2.
        waitForMenu(activity);
        clickItem(activity.mainRecycler, 1, R.id.ll_comm_rec);
        app.ads.dialogs.TabbedEmojiDialog emoji = dialog(activity, app.ads.dialogs.TabbedEmojiDialog.class);
        ViewPager pager = emoji.getView().findViewById(R.id.viewpager);
        RecyclerView page = pager.getChildAt(0).findViewById(R.id.recycle_emoji);
        clickItem(page, 2, R.id.imc_com_item_im);
        emoji.dismiss();
        idle();
    }

    /** The menu takes no tap for 2 s after one. */
    private static void waitForMenu(PipImageActivity activity) {
        // 2100 ms is just past the 2 s lock.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with meta state 0. It is recycled after dispatch because obtain
        // takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void frameTapSetsMaskFrameAndPosition() {
        PipImageActivity activity = start();
        // Frame item 5 stores frame 5 and selects the msk5 drawable.
        clickItem(activity.topRecycler, 5, R.id.imc_com_item);
        assertEquals(5, new PreferenceStore(activity).getFrame());
        assertEquals(R.drawable.msk5, activity.maskRes);
        waitUntil(() -> activity.iconImage.getDrawable() != null);

        // The photo (from 50, 50 on) shows only where the mask, a diamond for frame 5, is opaque.
        View mask = activity.maskLayout;
        // Draws the mask layout into an ARGB bitmap so alpha can be read. Near the corner, at (60,
        // 60), the pixel must be transparent, while the centre must be opaque.
        Bitmap drawn = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(drawn));
        assertEquals(0, Color.alpha(drawn.getPixel(60, 60)));
        assertEquals(255, Color.alpha(drawn.getPixel(mask.getWidth() / 2, mask.getHeight() / 2)));
    }

    @Test
    public void textDialogAddsATextStickerAndWarnsOnEmptyText() {
        PipImageActivity activity = start();
        // Main row 0 opens the text dialog.
        clickItem(activity.mainRecycler, 0, R.id.ll_comm_rec);
        app.ads.dialogs.AddTextDialog text = dialog(activity, app.ads.dialogs.AddTextDialog.class);
        View view = text.getView();
        // Choosing a font while the text is empty shows a toast, and Done then adds no sticker.
        clickItem(view.findViewById(R.id.rec_list), 2, R.id.txtFont);
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.tv_done).performClick();
        idle();
        assertEquals(0, stickers(activity).getStickers().size());

        waitForMenu(activity);
        clickItem(activity.mainRecycler, 0, R.id.ll_comm_rec);
        text = dialog(activity, app.ads.dialogs.AddTextDialog.class);
        view = text.getView();
        ((EditText) view.findViewById(R.id.edtText)).setText("Vote ");
        assertEquals("Vote", ((TextView) view.findViewById(R.id.tv_preview)).getText().toString());
        clickItem(view.findViewById(R.id.rec_list), 2, R.id.txtFont);
        // The chosen font index, 2, is stored in PreferenceStore.
        assertEquals(2, new PreferenceStore(activity).getText());
        clickItem(view.findViewById(R.id.rec_colour), 5, R.id.tv_col);
        // Colour item 5 sets the preview's text colour.
        assertEquals(Color.parseColor("#FF833E16"), ((TextView) view.findViewById(R.id.tv_preview)).getCurrentTextColor());
        view.findViewById(R.id.tv_done).performClick();
        idle();
        // Done adds one TextSticker and keeps the trimmed text in pendingText.
        assertEquals(1, stickers(activity).getStickers().size());
        assertTrue(stickers(activity).getStickers().get(0) instanceof TextSticker);
        assertEquals("Vote", activity.pendingText);
    }

    @Test
    public void emojiDialogShowsAGroupATabAndAddsTheTappedEmoji() {
        PipImageActivity activity = start();
        clickItem(activity.mainRecycler, 1, R.id.ll_comm_rec);
        TabLayout tabs = dialog(activity, app.ads.dialogs.TabbedEmojiDialog.class).getView().findViewById(R.id.tabs);
        // The dialog has three tabs, and tab 1 carries an icon.
        assertEquals(3, tabs.getTabCount());
        assertTrue(tabs.getTabAt(1).getIcon() != null);
        dialog(activity, app.ads.dialogs.TabbedEmojiDialog.class).dismiss();

        addEmoji(activity);
        assertTrue(stickers(activity).getStickers().get(0) instanceof DrawableSticker);
        // The sticker, drawn on its own, has the same centre colour as its source drawable.
        assertEquals(emojiColour(activity, 0, 2), centre(stickers(activity).createBitmap()));
    }

    @Test
    public void stickerMovesZoomsFlipsAndIsDeleted() {
        PipImageActivity activity = start();
        addEmoji(activity);
        StickerView view = stickers(activity);
        // This same matrix is read again after each gesture, so the test relies on getMatrix
        // returning the sticker's own matrix.
        Matrix matrix = view.getStickers().get(0).getMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        // size 64 is the sticker's width and height in pixels, so its centre is at (left + 32, top
        // + 32).
        float left = values[Matrix.MTRANS_X], top = values[Matrix.MTRANS_Y], size = 64;

        // Dragging from the centre 20 px to the right must raise the x translation by 20.
        touch(view, MotionEvent.ACTION_DOWN, left + 32, top + 32);
        touch(view, MotionEvent.ACTION_MOVE, left + 52, top + 32);
        touch(view, MotionEvent.ACTION_UP, left + 52, top + 32);
        matrix.getValues(values);
        assertEquals(left + 20, values[Matrix.MTRANS_X], 0.5f);
        left += 20;

        // zoom icon, bottom right: dragging it twice as far from the centre doubles the size
        touch(view, MotionEvent.ACTION_DOWN, left + size, top + size);
        // The handle starts (32, 32) from the centre and ends (64, 64) from it.
        touch(view, MotionEvent.ACTION_MOVE, left + 32 + 64, top + 32 + 64);
        touch(view, MotionEvent.ACTION_UP, left + 32 + 64, top + 32 + 64);
        matrix.getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.05f);
        // Scaling about the centre grows the sticker by 32 on each side, so left and top move back
        // 32 and the size becomes 128.
        left -= 32;
        top -= 32;
        size = 128;

        // flip icon, top right
        touch(view, MotionEvent.ACTION_DOWN, left + size, top);
        touch(view, MotionEvent.ACTION_UP, left + size, top);
        matrix.getValues(values);
        // Flipping negates the x scale, from 2 to -2.
        assertEquals(-2f, values[Matrix.MSCALE_X], 0.05f);

        // delete icon, top left
        touch(view, MotionEvent.ACTION_DOWN, left, top);
        touch(view, MotionEvent.ACTION_UP, left, top);
        // Delete removes the only sticker.
        assertEquals(0, view.getStickers().size());
    }

    @Test
    public void photoIsDraggedPinchedAndRotated() {
        PipImageActivity activity = start();
        View photo = activity.thumbImage;
        long now = SystemClock.uptimeMillis();
        // A drag of (30, 20) moves the margins from 50, 50 to 80, 70.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 120, 0));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photo.getLayoutParams();
        assertEquals(80, params.leftMargin);
        assertEquals(70, params.topMargin);

        // fingers 100 apart side by side, then 200 apart one above the other
        photo.dispatchTouchEvent(TestSupport.pointers(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 150, 50));
        photo.dispatchTouchEvent(TestSupport.pointers(now, now, MotionEvent.ACTION_MOVE, 50, 50, 50, 250));
        // The distance going from 100 to 200 doubles the scale on both axes, and the turn from
        // side by side to one above the other must rotate the photo.
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(2f, photo.getScaleY(), 0.01f);
        assertNotEquals(0f, photo.getRotation(), 0.01f);
    }

    @Test
    public void backgroundAndFrontGoThroughTheImageEditor() throws Exception {
        PipImageActivity activity = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Rows 2 and 3 each open ImageEditingActivity with the crop path in "uri" and the row
        // number in "pos".
        for (int position : new int[]{2, 3}) {
            waitForMenu(activity);
            clickItem(activity.mainRecycler, position, R.id.ll_comm_rec);
            Intent editing = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageEditingActivity.class.getName(), editing.getComponent().getClassName());
            assertEquals(cropped.getAbsolutePath(), editing.getStringExtra("uri"));
            assertEquals(position, editing.getIntExtra("pos", 0));
            // Lets the activity's own delayed posts run before the editor is built.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

            // A 200 by 100 picture makes the returned image differ from the 300 by 300 start.
            writePicture(cropped, 200, 100);
            ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, editing).setup().get();
            // Saving in the editor finishes it and sets changePip in PreferenceStore.
            editor.nextButton.performClick();
            waitUntil(editor::isFinishing);
            assertTrue(new PreferenceStore(activity).isChangePip());

            // Pause then resume consumes the flag. The new picture, 2160 px wide, must then show
            // in previewImage for row 2 or thumbImage for row 3.
            activity.onPause();
            activity.onResume();
            assertFalse(new PreferenceStore(activity).isChangePip());
            View shown = position == 2 ? activity.previewImage : activity.thumbImage;
            assertEquals(2160, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) shown).getDrawable()).getBitmap().getWidth());
            waitUntil(() -> !activity.progressDialog.isShowing());
        }
    }

    @Test
    public void saveWritesTheComposedJpegAndOffersShareAndAlbum() throws Exception {
        TestSupport.forgetFileProviderRoots();
        PipImageActivity activity = start();
        addEmoji(activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.nextButton.performClick();
        // The save has finished once an ImageDisplayDialog fragment is attached.
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof app.ads.dialogs.ImageDisplayDialog));

        // Exactly one JPEG must land in the app's external Pictures folder, 1080 px wide.
        File[] saved = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(1080, jpeg.getWidth());
        int expected = emojiColour(activity, 0, 2), actual = centre(jpeg);
        // JPEG is lossy, so each channel of the centre pixel may differ from the emoji's by up to
        // 12.
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);

        View dialogView = dialog(activity, app.ads.dialogs.ImageDisplayDialog.class).getView();
        // Share opens a chooser whose inner intent streams a URI from this app's file provider.
        dialogView.findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Uri stream = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bramerel.electionsupport.fileprovider", stream.getAuthority());

        // Shown again to test the star. Tapping it opens the store page and sets the rate opt-out,
        // after which the star is GONE.
        activity.showResultDialog(saved[0].getPath(), "pip");
        dialogView = dialog(activity, app.ads.dialogs.ImageDisplayDialog.class).getView();
        dialogView.findViewById(R.id.img_star).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("details?id=com.bramerel.electionsupport"));
        assertTrue(new PreferenceStore(activity).isRtaOptOut());

        activity.showResultDialog(saved[0].getPath(), "pip");
        dialogView = dialog(activity, app.ads.dialogs.ImageDisplayDialog.class).getView();
        assertEquals(View.GONE, dialogView.findViewById(R.id.img_star).getVisibility());
        // Edit opens AlbumActivity and finishes this activity.
        dialogView.findViewById(R.id.tv_edt).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xxxhdpi")
    public void aSaveAtFullSizeLeavesTheLayoutFitForTheNextSave() throws Exception {
        PipImageActivity activity = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        for (int count = 1; count <= 2; count++) {
            waitForMenu(activity);
            activity.nextButton.performClick();
            // A final copy of the counter, for use inside the lambda.
            final int expected = count;
            waitUntil(() -> pictures.listFiles().length == expected && !activity.progressDialog.isShowing());
        }
        for (File saved : pictures.listFiles()) {
            assertEquals("1200 px wide, so not scaled", 1200, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        }
    }

    @Test
    public void aFailedSaveSaysSoAndOffersNoImage() throws Exception {
        PipImageActivity activity = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // Replacing the Pictures folder with a plain file makes the write fail. The user must then
        // see "Unexpected error" and no result dialog.
        assertTrue(pictures.delete() && pictures.createNewFile());
        activity.nextButton.performClick();
        waitUntil(() -> !activity.progressDialog.isShowing());
        assertEquals("Unexpected error", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof app.ads.dialogs.ImageDisplayDialog));
    }

    @Test
    public void savedDialogShowsTheImageItself() throws Exception {
        PipImageActivity activity = start();
        File saved = writePicture(new File(activity.getCacheDir(), "saved.png"), 400, 200);
        // Sampling at a quarter and three quarters of the width checks that the preview shows the
        // two halves' colours with no blending.
        activity.showResultDialog(saved.getPath(), "pip");
        android.widget.ImageView preview = dialog(activity, app.ads.dialogs.ImageDisplayDialog.class).getView().findViewById(R.id.img_preview);
        waitUntil(() -> preview.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals("left half red, unmixed", Color.RED, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
        assertEquals("right half blue, unmixed", Color.BLUE, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2));
    }

    @Test
    public void backAsksBeforeDiscarding() {
        PipImageActivity activity = start();
        // Back shows a Discard dialog, and the activity finishes only after its Yes button is
        // tapped.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Discard", ((TextView) dialog.findViewById(R.id.dial_title)).getText().toString());
        TextView yes = dialog.findViewById(R.id.dial_later);
        assertEquals("Yes", yes.getText().toString());
        assertFalse(activity.isFinishing());
        yes.performClick();
        assertTrue(activity.isFinishing());
    }
}
