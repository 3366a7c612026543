/*
 * Blurs the saved photo again each time a seek bar moves. Each progress change stores progress + 1
 * in the activity's currentBlurValue. Values between 0 and 25 reload the image at the path saved
 * under KEY_IMAGE_PATH through Glide, blur it with BlurBuilder and show it in frameBack.
 */
package com.my.fakeinstapost.activities

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.my.fakeinstapost.R
import com.my.fakeinstapost.imagescale.CollageView
import com.my.scratchandwin.other.MyPreference
import com.my.fakeinstapost.utils.BlurBuilder

class SeekBarBlurListener(private val activity: DripEditPhotoActivity) : OnSeekBarChangeListener {
    /**
     * Only progress changes matter, so touch start and stop do nothing.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // Progress 23 gives 24, which passes the check, while progress 24 gives 25, which fails it
        // and leaves the last blurred image on screen.
        activity.currentBlurValue = (progress + 1).toFloat()
        if (activity.currentBlurValue > 0 && activity.currentBlurValue < 25) {
            Glide.with(activity).asBitmap().load(MyPreference.getAppPrefString("KEY_IMAGE_PATH"))
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            // The radius is read when the bitmap arrives, not when the load
                            // started, so a slider move in between changes the radius used.
                            activity.findViewById<CollageView>(R.id.frameBack)
                                .setImageBitmap(
                                    BlurBuilder.blur(
                                        activity,
                                        resource,
                                        activity.currentBlurValue
                                    )
                                )
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
        }
    }
}
