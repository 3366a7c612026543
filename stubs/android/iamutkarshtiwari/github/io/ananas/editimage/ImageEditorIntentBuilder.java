// Stand-in for the image editor library (iamutkarshtiwari.github.io.ananas.editimage, not to be had here).
// The features asked for are accepted; the editor shows the source image and saves it to the output path.
package iamutkarshtiwari.github.io.ananas.editimage;

import android.content.Context;
import android.content.Intent;

public class ImageEditorIntentBuilder {
    static final String SOURCE = "source_path";
    static final String OUTPUT = "output_path";
    private final Intent intent;

    public ImageEditorIntentBuilder(Context context, String sourcePath, String outputPath) {
        intent = new Intent(context, EditImageActivity.class).putExtra(SOURCE, sourcePath).putExtra(OUTPUT, outputPath);
    }

    public ImageEditorIntentBuilder withAddText() {
        return this;
    }

    public ImageEditorIntentBuilder withPaintFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withFilterFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withRotateFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withCropFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withBrightnessFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withSaturationFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withBeautyFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withStickerFeature() {
        return this;
    }

    public ImageEditorIntentBuilder forcePortrait(boolean portrait) {
        return this;
    }

    public Intent build() throws Exception {
        return intent;
    }
}
