package com.myapplication.common

import android.content.Context
import android.net.ConnectivityManager
import com.my.fakeinstapost.utils.FileUtil

object CommonMethods {

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Removes the folder the photo pipeline writes its cut-outs into; saved pictures stay. */
    fun deleteTempFolder(context: Context) {
        FileUtil.folder(context, FileUtil.TEMP_FOLDER).deleteRecursively()
    }
}
