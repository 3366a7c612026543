package com.my.fakeinstapost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import maskserver.MaskServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Drives the app as a user does: what it starts runs when built from the recorded intent. */
public final class Flow {
    /** The person in {@link #photo}: a block of this colour on white. */
    public static final int PERSON = 0xFF2040C0;

    /** Runs the main thread, with its clock, until done holds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Builds the activity that was started next, which must be of the given class. */
    public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        until(() -> started.peekNextStartedActivity() != null);
        Intent intent = started.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the child's result back to the activity that started it. */
    public static void back(Activity caller, Activity child) {
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Grants the permissions (Dexter then answers at once), taps the button, answers the image chooser with image and lets the cropper crop it. */
    public static void pickAndCrop(Activity activity, int button, File image) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(button).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        back(activity, next(CropImageActivity.class));
    }

    /** A 400x300 JPEG photo: a 100x200 figure of PERSON in the middle of a white background. */
    public static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 150; x < 250; x++) for (int y = 50; y < 250; y++) bitmap.setPixel(x, y, PERSON);
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Starts the mask server stand-in on a free port of this machine and points the app at it. */
    public static HttpServer maskServer() throws Exception {
        HttpServer server = MaskServer.start(0);
        System.setProperty("maskServer", "http://localhost:" + server.getAddress().getPort() + "/");
        return server;
    }
}
