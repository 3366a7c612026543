/*
 * Robolectric tests for the app's start and home screen. They check that the launcher opens
 * MainActivity, that its slider turns, and that the intro opens only until its flag is saved. They
 * also check the intro's four pages and its start button, and the intents sent by the share and
 * rate buttons.
 */
package com.my.fakeinstapost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.my.fakeinstapost.activities.FirstTimeActivity;
import com.my.fakeinstapost.activities.MainActivity;
import com.my.fakeinstapost.activities.SpiralIntroActivity;
import com.my.scratchandwin.other.MyPreference;
import com.smarteist.autoimageslider.SliderView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Resolving the launcher intent first also checks that MainActivity is the launcher entry;
     * setup then creates, starts and resumes it.
     */
    private MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void startShowsHomeWithTurningSliderAndTheIntroOnlyOnTheFirstLaunch() throws Exception {
        MainActivity main = launch();
        // The slider's first child is used as its ViewPager, and five slides are expected.
        ViewPager pager = (ViewPager) ((SliderView) main.findViewById(R.id.imageSlider)).getChildAt(0);
        assertEquals(5, pager.getAdapter().getCount());
        // Running the main looper 3 seconds ahead moves the slider from the first slide to the
        // second.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        // On a first launch the intro is expected to open.
        Flow.next(FirstTimeActivity.class);

        // Once the flag is saved, a second launch must start no other activity.
        MyPreference.Companion.writeSharedPreferencesBool(MyPreference.KEY_FIRST_TIME_SLIDER_SHOWN, true);
        launch();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void introTurnsFourPagesThenStartSavesTheFlagAndOpensTheSpiralIntro() throws Exception {
        FirstTimeActivity intro = Robolectric.buildActivity(FirstTimeActivity.class).setup().get();
        TextView next = intro.findViewById(R.id.tvNext);
        // Three NEXT clicks go from page 0 to page 3, whose button reads START.
        for (int i = 0; i < 3; i++) {
            assertEquals("NEXT", next.getText().toString());
            next.performClick();
        }
        assertEquals(3, ((ViewPager) intro.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("START", next.getText().toString());
        // START has to save the flag, open the spiral intro and finish the intro.
        next.performClick();
        assertTrue(MyPreference.Companion.getAppPrefBool(MyPreference.KEY_FIRST_TIME_SLIDER_SHOWN, false));
        Flow.next(SpiralIntroActivity.class);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void shareSendsTheAppLinkThroughAChooser() {
        MainActivity main = launch();
        // Clears what launch started, such as the intro, so the next recorded start is the one the
        // click makes.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must hold the store link with the package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.spiral.drip.neon.photo.editor"));
    }

    @Test
    public void rateOpensTheMarketOrElseTheWebPage() {
        MainActivity main = launch();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ivRate).performClick();
        // With no resolving checks yet, the market intent is simply recorded as started.
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());

        // Nothing handles market: links, a browser handles the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.spiral.drip.neon.photo.editor"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the web link only, leaving market links unresolved.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        main.findViewById(R.id.ivRate).performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }
}
