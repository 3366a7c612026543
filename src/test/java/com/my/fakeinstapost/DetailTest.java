/*
 * Robolectric tests for DetailActivity. They check that done saves the six text fields and the
 * cropped profile picture to preferences and that a fresh screen shows them again. They also check
 * that close leaves without saving. The first test reaches the screen from the drip editor's
 * detail tab; the others build it directly.
 */
package com.my.fakeinstapost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import com.my.fakeinstapost.activities.DetailActivity;
import com.my.fakeinstapost.activities.DripEditPhotoActivity;
import com.my.scratchandwin.other.MyPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * The six text fields whose values done saves and a new DetailActivity shows again.
     */
    private static final int[] FIELDS = {R.id.edtusername, R.id.edtlocation, R.id.edtlikedperson,
            R.id.edtlikedcount, R.id.edtcommentcount, R.id.edtcaption};

    @Test
    public void doneSavesTheDetailsWhichShowAgainNextTime() throws Exception {
        Flow.cutOut();
        DripEditPhotoActivity editor = Robolectric.buildActivity(DripEditPhotoActivity.class).setup().get();
        // The drip editor's detail tab starts DetailActivity.
        editor.findViewById(R.id.layoutdetail).performClick();
        DetailActivity detail = Flow.next(DetailActivity.class);
        // Each field's value comes from its own id, so values swapped between fields fail the
        // check.
        for (int field : FIELDS) ((EditText) detail.findViewById(field)).setText("v" + field);
        detail.findViewById(R.id.imgdone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        // A freshly built screen reads the saved values back into its fields.
        DetailActivity again = Robolectric.buildActivity(DetailActivity.class).setup().get();
        for (int field : FIELDS) assertEquals("v" + field, ((EditText) again.findViewById(field)).getText().toString());
    }

    @Test
    public void aPickedProfilePictureIsCroppedShownAndSaved() throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        // Picks a photo through the change-profile link and crops it; the profile image is
        // expected to show at 300 by 300.
        Flow.pickAndCrop(detail, detail.findViewById(R.id.txtchangeprofile), Flow.photo());
        Drawable shown = ((ImageView) detail.findViewById(R.id.imgprofile)).getDrawable();
        assertEquals(300, shown.getIntrinsicWidth());
        assertEquals(300, shown.getIntrinsicHeight());
        detail.findViewById(R.id.imgdone).performClick();
        // Done stores the cropped picture's URI, a file URI, under the profile key.
        assertEquals(detail.getUri().toString(), MyPreference.Companion.getAppPrefString(MyPreference.KEY_PROFILE));
        assertEquals("file", detail.getUri().getScheme());
    }

    @Test
    public void closeLeavesWithoutSaving() {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        ((EditText) detail.findViewById(R.id.edtusername)).setText("someone");
        // Close finishes without storing anything, so the username key still reads empty.
        detail.findViewById(R.id.imgclose).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("", MyPreference.Companion.getAppPrefString(MyPreference.KEY_USERNAME));
    }
}
