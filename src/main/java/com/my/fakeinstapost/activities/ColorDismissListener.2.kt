package com.my.fakeinstapost.activities

import android.content.DialogInterface

internal class ColorDismissListener(photoEditor: DripColorClickListener) :
    DialogInterface.OnDismissListener {
    private val owner : DripColorClickListener = photoEditor
    /**
     * Closing the colour dialog turns every tab grey again.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        owner.activity.restartDefinitions()
    }

}
