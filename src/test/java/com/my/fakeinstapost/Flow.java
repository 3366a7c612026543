package com.my.fakeinstapost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import com.my.scratchandwin.other.MyPreference;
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
    public static void pickAndCrop(Activity activity, View button, File image) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        back(activity, next(CropImageActivity.class));
    }

    /** A 400x300 JPEG photo: a 100x200 figure of PERSON in the middle of a white background. */
    public static File photo() throws Exception {
        return figure(Color.WHITE, Bitmap.CompressFormat.JPEG);
    }

    /** Sets a photo and its cut-out, the figure on clear pixels, as the pipeline leaves them. */
    public static void cutOut() throws Exception {
        MyPreference.Companion.writeSharedPreferences(MyPreference.KEY_IMAGE_PATH, photo().getPath());
        MyPreference.Companion.writeSharedPreferences(MyPreference.KEY_IMAGE_MASK_PATH,
                figure(Color.TRANSPARENT, Bitmap.CompressFormat.PNG).getPath());
    }

    private static File figure(int background, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        for (int x = 150; x < 250; x++) for (int y = 50; y < 250; y++) bitmap.setPixel(x, y, PERSON);
        File file = File.createTempFile("figure", "." + format.name().toLowerCase(), RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 95, out);
        }
        return file;
    }

    /** The centre pixel of the bitmap an image view shows, 0 while it shows none. */
    public static int centre(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The centre pixel of a drawable resource. */
    public static int centre(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Starts the mask server stand-in on a free port of this machine and points the app at it. */
    public static HttpServer maskServer() throws Exception {
        HttpServer server = MaskServer.start(0);
        System.setProperty("maskServer", "http://localhost:" + server.getAddress().getPort() + "/");
        return server;
    }
}
