/*
 * Sets up the spiral editing screen in three layers: the saved photo at the back, a spiral image
 * in the middle and the saved cut-out in front. Glide loads all three, the photo and cut-out from
 * paths kept in preferences. A horizontal list of four spiral icons calls setSpiral when the user
 * picks one. The spiral and the cut-out can each be dragged, scaled and turned, and done passes
 * frameMain to EditShareActivity.saveAndOpen.
 */
package com.my.fakeinstapost.activities

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.insta.story.maker.pro.utils.ImmersiveAppCompatActivity
import com.my.fakeinstapost.R
import com.my.fakeinstapost.adapters.SpiralAdapter
import com.my.fakeinstapost.imagescale.MultiTouchListener
import com.my.scratchandwin.other.MyPreference
import kotlinx.android.synthetic.main.spiral_activity_edit_photo.*

/** The photo, a spiral over it and the cut-out in front, so the person stands before the spiral. */
class SpiralEditPhotoActivity : ImmersiveAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spiral_activity_edit_photo)
        Glide.with(this).load(MyPreference.getAppPrefString("KEY_IMAGE_PATH")).into(frameBack)
        Glide.with(this).load(MyPreference.getAppPrefString("KEY_IMAGE_MASK_PATH")).into(frameFront)
        Glide.with(this).load(R.drawable.spiral_1).into(spiralView)
        rcspiral.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Icons are looked up by name, spiral_icon_1 to spiral_icon_4; getIdentifier returns 0 for
        // a name with no drawable.
        rcspiral.adapter = SpiralAdapter(this, (1..4).map {
            resources.getIdentifier("spiral_icon_$it", "drawable", packageName)
        })
        // Each view gets its own listener, because a MultiTouchListener keeps one gesture's
        // starting state in its fields.
        spiralView.setOnTouchListenerCustom(MultiTouchListener())
        frameFront.setOnTouchListenerCustom(MultiTouchListener())
        imgback.setOnClickListener { onBackPressed() }
        imgdone.setOnClickListener { EditShareActivity.saveAndOpen(this, frameMain) }
    }

    /** position is the list's 0-based index; the spirals are named from 1. */
    fun setSpiral(id: Int, position: Int) {
        // Position 1, the second icon in the list, loads spiral_2.
        Glide.with(this).load(resources.getIdentifier("spiral_${position + 1}", "drawable", packageName))
            .into(spiralView)
    }
}
