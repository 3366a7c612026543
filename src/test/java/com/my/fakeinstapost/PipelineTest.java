/*
 * Robolectric tests that run the home screen and the spiral intro through picking and cropping a
 * photo against a local mask server, then read the cut-out whose path the app stores in
 * preferences. The happy-path tests check which editor opens and what the cut-out holds. Other
 * tests swap in servers that fail at one chosen step, or cut the network, and wait for the toast
 * each failure ends with, checking the progress dialog is no longer showing. The last test checks
 * that destroying the home screen mid-request opens no editor.
 */
package com.my.fakeinstapost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import androidx.viewpager.widget.ViewPager;
import com.my.fakeinstapost.activities.DripEditPhotoActivity;
import com.my.fakeinstapost.activities.MainActivity;
import com.my.fakeinstapost.activities.SpiralEditPhotoActivity;
import com.my.fakeinstapost.activities.SpiralIntroActivity;
import com.my.fakeinstapost.imagescale.CollageView;
import com.my.scratchandwin.other.MyPreference;
import com.smarteist.autoimageslider.SliderView;
import com.sun.net.httpserver.HttpServer;
import iamutkarshtiwari.github.io.ananas.editimage.EditImageActivity;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    /**
     * Replaced by serve, so tearDown stops whichever server is current, not only the one setUp
     * started.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server on a free port, and the maskServer system property is set
        // to point at it.
        server = Flow.maskServer();
        // Written before any activity is built, so every screen these tests create reads this flag
        // as already true.
        MyPreference.Companion.writeSharedPreferencesBool(MyPreference.KEY_FIRST_TIME_SLIDER_SHOWN, true);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The cut-out keeps the person's pixels, opaque, and clears the background. */
    static void assertCutOut(Bitmap cutOut) {
        // The corners are sampled 5 pixels in, where the photo is white background and the cut-out
        // must be fully clear.
        int w = cutOut.getWidth(), h = cutOut.getHeight();
        assertEquals(0, Color.alpha(cutOut.getPixel(5, 5)));
        assertEquals(0, Color.alpha(cutOut.getPixel(w - 5, h - 5)));
        int person = cutOut.getPixel(w / 2, h / 2);
        assertEquals(255, Color.alpha(person));
        // Loose bounds for JPEG loss: PERSON has blue 0xC0 (192) and red 0x20 (32), so blue must
        // fall in 169..215 and red must stay below 80.
        assertTrue(Math.abs(Color.blue(person) - Color.blue(Flow.PERSON)) < 24 && Color.red(person) < 80);
    }

    @Test
    public void dripFromHomeEndsInTheDripEditorWithTheCutOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.pickAndCrop(main, main.findViewById(R.id.ivDrip), Flow.photo());
        DripEditPhotoActivity editor = Flow.next(DripEditPhotoActivity.class);
        Bitmap cutOut = BitmapFactory.decodeFile(MyPreference.Companion.getAppPrefString(MyPreference.KEY_IMAGE_MASK_PATH));
        // The photo is 400x300 yet this cut-out is square, so the drip path crops first; a centred
        // 300x300 window spans x 50..350, which still has the figure at its centre and white in
        // its corners.
        assertEquals(cutOut.getWidth(), cutOut.getHeight());
        assertCutOut(cutOut);
        CollageView front = editor.findViewById(R.id.frameFront);
        // The front frame gets its bitmap only after the main looper has run, so this polls
        // through Flow.until instead of checking once.
        Flow.until(() -> front.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void spiralFromTheFirstSliderCardKeepsTheWholePhotoAndEndsInTheSpiralEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // In the SliderView stub, child 0 is the ViewPager, and the pager's child 0 is the first
        // card's view, which takes the click.
        ViewPager slider = (ViewPager) ((SliderView) main.findViewById(R.id.imageSlider)).getChildAt(0);
        Flow.pickAndCrop(main, slider.getChildAt(0), Flow.photo());
        Flow.next(SpiralEditPhotoActivity.class);
        Bitmap cutOut = BitmapFactory.decodeFile(MyPreference.Companion.getAppPrefString(MyPreference.KEY_IMAGE_MASK_PATH));
        // The spiral path keeps the full 400x300 photo, with no square crop.
        assertEquals(400, cutOut.getWidth());
        assertEquals(300, cutOut.getHeight());
        assertCutOut(cutOut);
    }

    @Test
    public void spiralIntroCreateEndsInTheSpiralEditorWithTheCutOut() throws Exception {
        SpiralIntroActivity intro = Robolectric.buildActivity(SpiralIntroActivity.class).setup().get();
        Flow.pickAndCrop(intro, intro.findViewById(R.id.imgcreate), Flow.photo());
        Flow.next(SpiralEditPhotoActivity.class);
        assertCutOut(BitmapFactory.decodeFile(MyPreference.Companion.getAppPrefString(MyPreference.KEY_IMAGE_MASK_PATH)));
    }

    @Test
    public void editOpensTheImageEditorWhichWritesTheOutputFile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.pickAndCrop(main, main.findViewById(R.id.ivEdit), Flow.photo());
        EditImageActivity editor = Flow.next(EditImageActivity.class);
        assertTrue(main.isFinishing());
        editor.findViewById(android.R.id.button1).performClick();
        Bitmap output = BitmapFactory.decodeFile(main.getOutputFile().getPath());
        assertEquals(400, output.getWidth());
        assertEquals(300, output.getHeight());
    }

    /** Runs the spiral intro's create, or with home the home screen's drip, on a photo and waits for the toast it ends with. */
    private static ProgressDialog createUntilToast(String toast, boolean home) throws Exception {
        // Cleared first so that a toast from an earlier run cannot satisfy the wait below.
        ShadowToast.reset();
        Class<? extends Activity> type = home ? MainActivity.class : SpiralIntroActivity.class;
        Activity screen = Robolectric.buildActivity(type).setup().get();
        Flow.pickAndCrop(screen, screen.findViewById(home ? R.id.ivDrip : R.id.imgcreate), Flow.photo());
        // String.valueOf turns a null (no toast yet) into "null", so contains never throws while
        // waiting.
        Flow.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(toast));
        // The latest dialog is taken as the spinner; callers assert that it is no longer showing
        // once the toast has appeared.
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    private static ProgressDialog createUntilToast(String toast) throws Exception {
        return createUntilToast(toast, false);
    }

    /** Points the app at a server on which upload (of user 7) and createMask succeed but step, which answers code. */
    private void serve(String step, int code, String answer) throws Exception {
        // The old server is stopped first, so only the new one answers at the address written
        // below.
        server.stop(0);
        // Port 0 lets the system pick a free port on the loopback address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // For example, serve("/upload", 500, "") gives /upload status 500 with an empty body,
            // while /createMask and every other path get 200 with {"success":true}; /upload
            // otherwise returns userId 7.
            byte[] body = (path.equals(step) ? answer : path.equals("/upload") ? "{\"success\":true,\"userId\":7}" : "{\"success\":true}").getBytes();
            exchange.sendResponseHeaders(path.equals(step) ? code : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Same property that Flow.maskServer sets, so the app's next request goes to this server.
        System.setProperty("maskServer", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @Test
    public void spiralIntroErrorPathsToastAndHideTheSpinner() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the app stops before any request and shows the internet toast;
        // the saved info is restored afterwards so the later cases have a network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(createUntilToast("Please Check Your Internet").isShowing());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // With nothing listening, the request fails to connect and ends in the generic error
        // toast.
        server.stop(0);
        assertFalse(createUntilToast("Something went wrong").isShowing());

        serve("/upload", 200, "{\"success\":false,\"errorMessage\":\"no person\"}");
        // HTTP 200 with success false gives a toast that holds the raw answer, so it also carries
        // the error message.
        assertFalse(createUntilToast("\"success\":false").isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no person"));
    }

    @Test
    public void anHttpErrorOrAMissingMaskToastsAndHidesTheSpinnerOnBothScreens() throws Exception {
        // Each failure is tried on the spiral intro first, then on the home screen's drip.
        for (boolean home : new boolean[] {false, true}) {
            serve("/upload", 500, "");
            assertFalse(createUntilToast("Something went wrong", home).isShowing());
            serve("/createMask", 500, "");
            assertFalse(createUntilToast("Something went wrong", home).isShowing());
            // The mask is fetched under the user id 7 that /upload returned; a 404 there ends in a
            // toast containing onLoadFailed.
            serve("/images/7/mask.png", 404, "");
            assertFalse(createUntilToast("onLoadFailed", home).isShowing());
        }
    }

    @Test
    public void leavingTheHomeScreenWhileTheMaskIsMadeOpensNoEditor() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Flow.pickAndCrop(home.get(), home.get().findViewById(R.id.ivDrip), Flow.photo());
        // Waits until an image id has been stored, so the request is still in flight when the
        // screen is torn down.
        Flow.until(() -> !MyPreference.Companion.getAppPrefString(MyPreference.KEY_IMAGE_ID).isEmpty());
        home.pause().stop().destroy();
        // Each pass of until idles the main looper for 50 ms of its clock, so reaching 10 s of
        // uptime takes about 200 passes and lets any pending callback run.
        long end = SystemClock.uptimeMillis() + 10000;
        Flow.until(() -> SystemClock.uptimeMillis() > end);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
