/*
 * Lets the user rub pixels off the cut-out stored under the mask path. The decoded image is copied
 * into a mutable bitmap, which a canvas draws on and ivEraser shows, so strokes appear without
 * reloading. Each touch event is mapped from view coordinates to bitmap pixels, and a clearing
 * line is drawn from the previous point, which last carries between events. Done writes the bitmap
 * as a PNG into the temp folder and returns its path.
 */
package com.my.fakeinstapost.eraser

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.view.MotionEvent
import com.insta.story.maker.pro.utils.ImmersiveAppCompatActivity
import com.my.fakeinstapost.R
import com.my.fakeinstapost.utils.FileUtil
import com.my.scratchandwin.other.MyPreference
import kotlinx.android.synthetic.main.activity_eraser.*

/** Rubs parts of the cut-out away; done returns the erased cut-out's path in "imagePath". */
class EraserActivity : ImmersiveAppCompatActivity() {
    private lateinit var bitmap: Bitmap
    private lateinit var canvas: Canvas
    // The previous touch point in bitmap pixels; it is null until the first event.
    private var last: FloatArray? = null
    private val paint = Paint().apply {
        // CLEAR makes the pixels under the stroke fully transparent instead of painting a colour.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        // The width is in bitmap pixels, so its size on screen changes with how much the view
        // scales the bitmap.
        strokeWidth = 40f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eraser)
        // decodeFile gives an immutable bitmap, and a Canvas can only draw on a mutable one, hence
        // the ARGB_8888 copy.
        bitmap = BitmapFactory.decodeFile(MyPreference.getAppPrefString("KEY_IMAGE_MASK_PATH"))
            .copy(Bitmap.Config.ARGB_8888, true)
        canvas = Canvas(bitmap)
        ivEraser.setImageBitmap(bitmap)
        ivEraser.setOnTouchListener { _, event -> erase(event); true }
        imgback.setOnClickListener { onBackPressed() }
        imgdone.setOnClickListener {
            val file = FileUtil.getNewFilePng(this, FileUtil.TEMP_FOLDER)
            // PNG keeps the cleared pixels transparent in the saved file.
            FileUtil.saveImageToGalleryPng(file, bitmap)
            setResult(RESULT_OK, Intent().putExtra("imagePath", file.absolutePath))
            finish()
        }
    }

    /** Clears the cut-out's pixels along the finger's path. */
    private fun erase(event: MotionEvent) {
        val toBitmap = Matrix()
        // The inverted image matrix takes a point in the view's content area back to bitmap
        // pixels.
        ivEraser.imageMatrix.invert(toBitmap)
        // The image matrix works inside the padding, so the padding is taken off before mapping.
        val point = floatArrayOf(event.x - ivEraser.paddingLeft, event.y - ivEraser.paddingTop)
        toBitmap.mapPoints(point)
        // A new press starts from its own point, so it does not join the previous stroke and draws
        // a round dot until the finger moves.
        val from = if (event.actionMasked == MotionEvent.ACTION_DOWN) point else last ?: point
        canvas.drawLine(from[0], from[1], point[0], point[1], paint)
        last = point
        // The bitmap changed under the view, so it has to be redrawn.
        ivEraser.invalidate()
    }
}
