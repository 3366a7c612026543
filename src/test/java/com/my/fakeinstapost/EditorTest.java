/*
 * Robolectric tests for the drip editor and the screens it opens. They cover the drip, background
 * and colour pickers, the blur slider, dragging the cut-out, the watermark, saving and sharing,
 * the discard dialog and the eraser, plus the spiral editor. Each test starts from a fresh cut-out
 * and a DripEditPhotoActivity built in setUp. Image loads finish asynchronously, so checks on them
 * wait with Flow.until.
 */
package com.my.fakeinstapost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.my.fakeinstapost.activities.DripEditPhotoActivity;
import com.my.fakeinstapost.activities.EditShareActivity;
import com.my.fakeinstapost.activities.SpiralEditPhotoActivity;
import com.my.fakeinstapost.eraser.EraserActivity;
import com.my.scratchandwin.other.MyPreference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Built anew before each test; the spiral test finishes it and clears it.
     */
    private DripEditPhotoActivity editor;

    @Before
    public void setUp() throws Exception {
        Flow.cutOut();
        editor = Robolectric.buildActivity(DripEditPhotoActivity.class).setup().get();
    }

    /**
     * Waits until the list has bound the row at position, then returns that row's view.
     */
    private View item(int list, int position) throws InterruptedException {
        RecyclerView recycler = editor.findViewById(list);
        Flow.until(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Sends a down, a move and an up 10 ms apart, so a single move covers the whole distance:
     * (100,100) to (130,150) moves the view by 30 and 50.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void aPickedDripIsLoadedAndHighlighted() throws Exception {
        // Before any tab is picked, rcbackground lists drips, and position 2 is drip_3.
        View third = item(R.id.rcbackground, 2);
        third.performClick();
        ImageView drip = editor.findViewById(R.id.dripView);
        Flow.until(() -> Flow.centre(drip) == Flow.centre(R.drawable.drip_3));
        // The picked row gets a background as its highlight, and the others have none.
        assertTrue(item(R.id.rcbackground, 2).getBackground() != null);
        assertNull(item(R.id.rcbackground, 1).getBackground());
    }

    @Test
    public void backgroundsArePlainWhiteAtZeroAndImagesElsewhere() throws Exception {
        // After the background tab is chosen, the same list loads backgrounds, and position 3 is
        // bg_4.
        editor.findViewById(R.id.layoutbackground).performClick();
        ImageView post = editor.findViewById(R.id.imgpost);
        item(R.id.rcbackground, 3).performClick();
        Flow.until(() -> Flow.centre(post) == Flow.centre(R.drawable.bg_4));
        // Position 0 removes the image and leaves the frame plain white.
        item(R.id.rcbackground, 0).performClick();
        assertNull(post.getDrawable());
        assertEquals(Color.WHITE, ((ColorDrawable) editor.findViewById(R.id.frameMain).getBackground()).getColor());
    }

    @Test
    public void pickedColourFillsTheBackgroundAndTintsTheDripAndClosingGreysEveryTab() {
        editor.findViewById(R.id.layoutdripColor).performClick();
        TextView tab = editor.findViewById(R.id.txtbackground);
        // Opening the colour picker shows the background tab label in the sky colour.
        assertEquals(ContextCompat.getColor(editor, R.color.sky), tab.getCurrentTextColor());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Accepts the dialog's starting colour; running the looper lets the dialog close and the
        // editor update.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(editor.getMainLooper()).idle();
        int colour = ((ColorDrawable) editor.findViewById(R.id.frameMain).getBackground()).getColor();
        ImageView drip = editor.findViewById(R.id.dripView);
        // The same colour fills the frame and tints the drip with SRC_ATOP, which colours only the
        // drip's visible pixels.
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), drip.getColorFilter());
        assertFalse(dialog.isShowing());
        // Once the dialog closes, all five tab labels are grey.
        for (int text : new int[] {R.id.txtoriginal, R.id.txtblur, R.id.txtbackground, R.id.txterase, R.id.txtdetail}) {
            assertEquals(ContextCompat.getColor(editor, R.color.text_grey), ((TextView) editor.findViewById(text)).getCurrentTextColor());
        }
    }

    @Test
    public void theBlurSliderBlursThePhoto() throws Exception {
        ImageView back = editor.findViewById(R.id.frameBack);
        ((SeekBar) editor.findViewById(R.id.seekbarBlur)).setProgress(9);
        // Just left of the figure the white photo takes on its colour.
        Flow.until(() -> back.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && Color.red(((android.graphics.drawable.BitmapDrawable) back.getDrawable()).getBitmap().getPixel(146, 150)) < 200);
        Bitmap blurred = ((android.graphics.drawable.BitmapDrawable) back.getDrawable()).getBitmap();
        // Alpha is forced to full before comparing, so only the colour has to be white this far
        // from the figure.
        assertEquals(Color.WHITE, blurred.getPixel(20, 150) | 0xFF000000);
    }

    @Test
    public void oneFingerMovesTheCutOut() {
        View front = editor.findViewById(R.id.frameFront);
        drag(front, 100, 100, 130, 150);
        // A tolerance of 0.01 allows for float rounding in the view's transform.
        assertEquals(30f, front.getTranslationX(), 0.01f);
        assertEquals(50f, front.getTranslationY(), 0.01f);
    }

    @Test
    public void withoutARewardedAdTheWatermarkGoes() throws Exception {
        View watermark = editor.findViewById(R.id.ivWaterMark);
        // In tests no rewarded ad is on offer, yet a tap must still hide the watermark and leave
        // no progress dialog showing.
        watermark.performClick();
        Flow.until(() -> watermark.getVisibility() == View.GONE);
        assertFalse(editor.getProgressDialog().isShowing());
    }

    @Test
    public void doneSavesThePictureAndOpensTheShareScreenWithIt() throws Exception {
        View frame = editor.findViewById(R.id.frameMain);
        // Done saves frameMain's picture and opens EditShareActivity with the saved file's URI in
        // imageUri2.
        editor.findViewById(R.id.imgdone).performClick();
        EditShareActivity share = Flow.next(EditShareActivity.class);
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(share.getIntent().getStringExtra("imageUri2")).getPath());
        // The saved picture has the frame's own size in both dimensions.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
    }

    @Test
    public void backAsksToDiscardAndOnlyOkCloses() {
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button closes the dialog and keeps the editor; a second back with the
        // positive button finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(editor.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(editor.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void erasingClearsTheStrokeAndTheEditorStoresTheErasedCutOut() throws Exception {
        // First round: leaving the eraser by back must leave the stored mask path as it was.
        String before = MyPreference.Companion.getAppPrefString(MyPreference.KEY_IMAGE_MASK_PATH);
        editor.findViewById(R.id.layouterase).performClick();
        EraserActivity eraser = Flow.next(EraserActivity.class);
        eraser.onBackPressed();
        Flow.back(editor, eraser);
        assertEquals(before, MyPreference.Companion.getAppPrefString(MyPreference.KEY_IMAGE_MASK_PATH));

        editor.findViewById(R.id.layouterase).performClick();
        eraser = Flow.next(EraserActivity.class);
        View canvas = eraser.findViewById(R.id.ivEraser);
        // Across the middle of the picture, which fits the view's width.
        drag(canvas, 0, canvas.getHeight() / 2f, canvas.getWidth(), canvas.getHeight() / 2f);
        // Done returns RESULT_OK, and the erased picture's path then becomes the stored mask path.
        eraser.findViewById(R.id.imgdone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        Flow.back(editor, eraser);
        String after = MyPreference.Companion.getAppPrefString(MyPreference.KEY_IMAGE_MASK_PATH);
        assertNotEquals(before, after);
        assertTrue(((ImageView) editor.findViewById(R.id.frameFront)).getDrawable() != null);
        Bitmap erased = BitmapFactory.decodeFile(after);
        // The stroke crossed row 150, so (200,150) is clear; (200,80), above the stroke, keeps the
        // person's colour; and (20,80) lies outside the figure, where the cut-out was already
        // clear.
        assertEquals(0, Color.alpha(erased.getPixel(200, 150)));
        assertEquals(Flow.PERSON, erased.getPixel(200, 80));
        assertEquals(0, Color.alpha(erased.getPixel(20, 80)));
    }

    @Test
    public void spiralEditorLoadsThePickedSpiralAndDoneOpensTheShareScreen() throws Exception {
        // Finishes the drip editor from setUp so that only the spiral editor runs in this test.
        editor.finish();
        editor = null;
        SpiralEditPhotoActivity spiral = Robolectric.buildActivity(SpiralEditPhotoActivity.class).setup().get();
        RecyclerView list = spiral.findViewById(R.id.rcspiral);
        Flow.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The second icon must load spiral_2 and get the highlight background.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageView view = spiral.findViewById(R.id.spiralView);
        Flow.until(() -> Flow.centre(view) == Flow.centre(R.drawable.spiral_2));
        Flow.until(() -> list.findViewHolderForAdapterPosition(1).itemView.getBackground() != null);
        spiral.findViewById(R.id.imgdone).performClick();
        Intent shown = Flow.next(EditShareActivity.class).getIntent();
        // Done saves the frame, and the share screen's imageUri2 must point to an image that
        // decodes.
        assertTrue(BitmapFactory.decodeFile(Uri.parse(shown.getStringExtra("imageUri2")).getPath()) != null);
    }
}
