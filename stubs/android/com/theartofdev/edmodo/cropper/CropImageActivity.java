// Stand-in for the image cropper library (com.theartofdev.edmodo.cropper, not to be had here).
// Crops the source to the aspect ratio asked, centred (the whole image when none is asked), writes
// the result to a JPEG file and returns its file: uri. Without a source it first lets the user pick one.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.SOURCE);
        if (source != null) {
            crop(source);
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            finish();
        }
    }

    private void crop(Uri source) {
        Intent result = new Intent();
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) throw new IllegalArgumentException("Not an image: " + source);
            int w = image.getWidth(), h = image.getHeight();
            int[] aspect = getIntent().getIntArrayExtra(CropImage.ASPECT);
            if (aspect != null) {
                // The largest centred window of that ratio.
                int cw = Math.min(w, h * aspect[0] / aspect[1]);
                int ch = Math.min(h, cw * aspect[1] / aspect[0]);
                image = Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, cw, ch);
            }
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            result.putExtra(CropImage.RESULT, new CropImage.ActivityResult(Uri.fromFile(file), null));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.RESULT, new CropImage.ActivityResult(null, e));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
