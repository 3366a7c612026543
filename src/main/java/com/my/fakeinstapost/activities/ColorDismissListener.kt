package com.my.fakeinstapost.activities

import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener

internal class ColorDismissListener(private val activity: PickColorClickListener) : OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {

    }
}
