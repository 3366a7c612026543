package com.my.fakeinstapost.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import com.my.fakeinstapost.MyApplication
import java.io.File
import java.io.FileOutputStream

object FileUtil {

    /** The folder the photo pipeline writes its cut-outs into, deleted once a picture is shared. */
    const val TEMP_FOLDER = ".Insta3DPic"

    /** The pictures folder [folderName], made if missing. */
    fun folder(context: Context, folderName: String): File =
        File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName).apply { mkdirs() }

    /**
     * The image editor's output, named but not made until the editor saves; takes no context, as
     * MainActivity asks for it while it is constructed.
     */
    fun genEditFile(): File = File(folder(MyApplication.instance(), "Edited"), "EDIT_${System.currentTimeMillis()}.jpg")

    fun getNewFile(context: Context, folderName: String): File =
        File.createTempFile("IMG_", ".jpg", folder(context, folderName))

    fun getNewFilePng(context: Context, folderName: String): File =
        File.createTempFile("IMG_", ".png", folder(context, folderName))

    /** Writes [bitmap] to [file] as JPEG, then frees the bitmap if [recycle]. */
    fun saveImageToGallery(file: File, bitmap: Bitmap, recycle: Boolean) {
        save(file, bitmap, Bitmap.CompressFormat.JPEG)
        if (recycle) bitmap.recycle()
    }

    /** PNG keeps the cut-out's transparency. */
    fun saveImageToGalleryPng(file: File, bitmap: Bitmap) = save(file, bitmap, Bitmap.CompressFormat.PNG)

    private fun save(file: File, bitmap: Bitmap, format: Bitmap.CompressFormat) {
        FileOutputStream(file).use { bitmap.compress(format, 100, it) }
    }
}
