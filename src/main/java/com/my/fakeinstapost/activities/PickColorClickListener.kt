/*
 * Lets the user pick a background colour for the photo editor and applies it to three views. A
 * click marks the background tab as selected, hides the background list and opens a colour dialog
 * without an alpha slider. Every way the dialog closes, including Cancel, runs
 * ColorDismissListener, which reaches back through the public activity property to reset the tabs.
 */
package com.my.fakeinstapost.activities

import android.view.View
import android.view.View.OnClickListener
import androidx.recyclerview.widget.RecyclerView
import com.my.fakeinstapost.R
import com.my.fakeinstapost.imagescale.CollageView
import com.my.fakeinstapost.utils.CustomFrameLayout
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener

/**
 * The activity is a public property so that ColorDismissListener can reach it.
 */
internal class PickColorClickListener(val activity: DripEditPhotoActivity) : OnClickListener {

    override fun onClick(view: View) {
        activity.setSelectedView(R.id.imgbackground, R.id.txtbackground)
        val recyclerView = activity.findViewById<RecyclerView>(R.id.rcbackground)
        recyclerView.visibility = View.GONE
        ColorPickerDialog.Builder(activity)
                .setOnDismissListener(ColorDismissListener(this))
                .setPositiveButton("Pick",
                        object : ColorEnvelopeListener {
                            override fun onColorSelected(
                                colorEnvelope: ColorEnvelope,
                                fromUser: Boolean
                            ) {
                                // One picked colour goes to three views: frameMain and imgpost
                                // take it as their background, and dripView takes it as a colour
                                // filter over its image.
                                activity.findViewById<CustomFrameLayout>(R.id.frameMain)
                                    .setBackgroundColor(colorEnvelope.color)
                                activity.findViewById<CollageView>(R.id.imgpost)
                                    .setBackgroundColor(colorEnvelope.color)
                                activity.findViewById<CollageView>(R.id.dripView)
                                    .setColorFilter(colorEnvelope.color)
                            }
                        })
                .setNegativeButton(
                        "Cancel"
                ) { dialogInterface, _ -> dialogInterface.dismiss() }
                .attachAlphaSlideBar(false)
                .attachBrightnessSlideBar(true)
                .show()
    }
}
