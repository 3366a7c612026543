/*
 * Robolectric tests for the share screen, which is opened with a 40x30 picture whose file: uri
 * travels as a string in the imageUri2 extra. They check that the picture is shown and that
 * opening removes the temporary folder but not the picture. They also check that each share button
 * starts a chooser wrapping ACTION_SEND with the picture and the expected package, that the rating
 * dialog keeps coming back until a five-star rating sets its preference, and that back finishes
 * the screen and starts the home screen.
 */
package com.my.fakeinstapost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.my.fakeinstapost.activities.EditShareActivity;
import com.my.fakeinstapost.activities.MainActivity;
import com.my.fakeinstapost.utils.FileUtil;
import com.my.scratchandwin.other.MyPreference;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private File picture;
    private Uri uri;

    @Before
    public void setUp() {
        // A fresh picture under the Pictures folder per test; its uri is what the share intents
        // must carry.
        picture = FileUtil.INSTANCE.getNewFile(RuntimeEnvironment.getApplication(), "Pictures");
        FileUtil.INSTANCE.saveImageToGallery(picture, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), false);
        uri = Uri.fromFile(picture);
    }

    private EditShareActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditShareActivity.class).putExtra("imageUri2", uri.toString());
        return Robolectric.buildActivity(EditShareActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePictureAndDeletesOnlyTheTemporaryFolder() {
        // Created before the screen opens; afterwards its whole parent folder must be gone while
        // the picture stays.
        File temporary = FileUtil.INSTANCE.getNewFilePng(RuntimeEnvironment.getApplication(), FileUtil.TEMP_FOLDER);
        EditShareActivity share = open();
        // 40 is the width of the bitmap saved in setUp, so the view shows that picture.
        assertEquals(40, ((ImageView) share.findViewById(R.id.ivFinal)).getDrawable().getIntrinsicWidth());
        assertFalse(temporary.getParentFile().exists());
        assertTrue(picture.exists());
    }

    @Test
    public void eachButtonSendsThePictureToItsApp() {
        EditShareActivity share = open();
        int[] buttons = {R.id.ivWhatsapp, R.id.ivFacebook, R.id.ivInsta, R.id.ivOther};
        // null for the generic button: its send intent has no package, so any app may take it.
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // chooser from its own click.
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(packages[i], send.getPackage());
        }
    }

    @Test
    public void theRatingDialogShowsUntilAFiveStarRating() {
        open();
        RatingDialog first = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // A three-star rating leaves the preference false, so the next open shows a new dialog.
        first.getRatingBarView().setRating(3);
        assertFalse(MyPreference.Companion.getAppPrefBool(MyPreference.KEY_RATING_DIALOG, false));
        open();
        RatingDialog second = (RatingDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        second.getRatingBarView().setRating(5);
        assertTrue(MyPreference.Companion.getAppPrefBool(MyPreference.KEY_RATING_DIALOG, false));
        // Cleared so that, if the third open shows no dialog, the latest dialog is null.
        ShadowDialog.reset();
        open();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backGoesHome() throws Exception {
        EditShareActivity share = open();
        share.onBackPressed();
        assertTrue(share.isFinishing());
        // Fails unless the next started activity is MainActivity.
        Flow.next(MainActivity.class);
    }
}
