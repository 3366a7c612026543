/*
 * Calls resetTabs on the owning PickColorClickListener's activity whenever the dialog using this
 * listener is dismissed.
 */
package com.my.fakeinstapost.activities

import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener

internal class ColorDismissListener(private val owner: PickColorClickListener) : OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {
        owner.activity.resetTabs()
    }
}
