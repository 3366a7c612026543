// Stand-in for the image editor library (iamutkarshtiwari.github.io.ananas.editimage, not to be had here).
// A plain editor: the source image, and a Save button (android.R.id.button1) that writes it to the output path.
package iamutkarshtiwari.github.io.ananas.editimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Shows the source image and, on Save, writes it unchanged as a JPEG at quality 95 to the output
 * path; the library's editor offers the editing tools the builder asks for.
 */
public class EditImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap image = null;
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra(ImageEditorIntentBuilder.SOURCE)))) {
            image = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        Bitmap edited = image;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button save = new Button(this);
        save.setId(android.R.id.button1);
        save.setText("Save");
        save.setOnClickListener(v -> {
            try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra(ImageEditorIntentBuilder.OUTPUT))) {
                edited.compress(Bitmap.CompressFormat.JPEG, 95, out);
                finish();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        ImageView view = new ImageView(this);
        view.setImageBitmap(image);
        layout.addView(save);
        layout.addView(view);
        setContentView(layout);
    }
}
