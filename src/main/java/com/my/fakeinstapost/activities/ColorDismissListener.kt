package com.my.fakeinstapost.activities

import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener

internal class ColorDismissListener(photoEditor: PickColorClickListener) : OnDismissListener {
    private val owner : PickColorClickListener = photoEditor
    /**
     * Closing the colour dialog turns every tab grey again.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        owner.activity.restartDefinitions()
    }
}
