/*
 * Screen for editing the post details that are kept in shared preferences. On open, it copies each
 * stored value into its view. Done writes the values back and returns RESULT_OK, and close just
 * goes back. Choosing a profile image is a two-step flow: on Android 10 and above, a system
 * chooser returns an image that is then sent to the oval 1:1 cropper. Older versions open the
 * cropper directly. The cropped URI is held in uri until saving.
 */
package com.my.fakeinstapost.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.widget.Toast
import com.insta.story.maker.pro.utils.ImmersiveAppCompatActivity
import com.my.fakeinstapost.R
import com.my.fakeinstapost.utils.AndroidBug5497Workaround
import com.my.scratchandwin.other.MyPreference.Companion.getAppPrefString
import com.my.scratchandwin.other.MyPreference.Companion.writeSharedPreferences
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import kotlinx.android.synthetic.main.activity_detail.*

class DetailActivity : ImmersiveAppCompatActivity() {
    private val PICTURE_TAKEN_FROM_GALLERY = 2
    // Stays null until a crop succeeds, so saving without choosing an image leaves the stored
    // profile value untouched.
    var uri: Uri? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        setPrefText()
        txtchangeprofile.setOnClickListener { openGallery() }
        imgprofile.setOnClickListener { openGallery() }
        imgdone.setOnClickListener { savePref() }
        imgclose.setOnClickListener { onBackPressed() }
        try {
            // Failures here are only logged, so the screen still opens.
            AndroidBug5497Workaround.assistActivity(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun savePref() {
        // The profile key is written only for an image chosen in this session. Every text field is
        // written each time, even when empty.
        if (uri != null) {
            writeSharedPreferences("KEY_PROFILE", uri.toString())
        }
        writeSharedPreferences("KEY_USERNAME", edtusername.text.toString())
        writeSharedPreferences("KEY_LOCATION", edtlocation.text.toString())
        writeSharedPreferences("KEY_LIKEDPERSON", edtlikedperson.text.toString())
        writeSharedPreferences("KEY_LIKEDCOUNT", edtlikedcount.text.toString())
        writeSharedPreferences("KEY_COMMENTCOUNT", edtcommentcount.text.toString())
        writeSharedPreferences("KEY_CAPTION", edtcaption.text.toString())
        // The result intent carries no extras; the caller only learns that the user confirmed.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    private fun setPrefText() {
        // An empty stored string means no image was saved, so the view keeps its layout default.
        if (getAppPrefString("KEY_PROFILE").length != 0) imgprofile.setImageURI(
            Uri.parse(getAppPrefString(
                "KEY_PROFILE")))
        edtusername.setText(getAppPrefString("KEY_USERNAME"))
        edtlocation.setText(getAppPrefString("KEY_LOCATION"))
        edtlikedperson.setText(getAppPrefString("KEY_LIKEDPERSON"))
        edtlikedcount.setText(getAppPrefString("KEY_LIKEDCOUNT"))
        edtcommentcount.setText(getAppPrefString("KEY_COMMENTCOUNT"))
        edtcaption.setText(getAppPrefString("KEY_CAPTION"))
    }

    private fun openGallery() {

            // The chooser offers ACTION_GET_CONTENT plus the MediaStore picker under request code
            // 1245. Its result is cropped in onActivityResult. The cropper started without a URI
            // handles picking on its own.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                var galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
                galleryIntent.type = "image/*"

                var pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                pickIntent.type = "image/*"
                val chooser = Intent.createChooser(galleryIntent, "Select Image")
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(pickIntent))
                startActivityForResult(chooser, 1245)

            } else {
                CropImage.activity()
                    .setCropShape(CropImageView.CropShape.OVAL)
                    .setActivityMenuIconColor(Color.BLACK)
                    .setAllowFlipping(false)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1, 1)
                    .start(this)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        // A successful crop stores and shows the URI. A successful result with a null URI shows
        // the crop error instead.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                if (result.uri != null) {
                    uri = result.uri
                    imgprofile.setImageURI(uri)
                } else {
                    Toast.makeText(this, "Image crop failed: " + result.error.message,
                        Toast.LENGTH_LONG).show()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
            }
        }

        // This is the second step of the Android 10+ flow. The picked URI goes through the same
        // crop settings, and the crop's result then comes back through the branch above.
        if (requestCode == 1245 && resultCode == Activity.RESULT_OK && data != null) {
            CropImage.activity(data.data)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setActivityMenuIconColor(Color.BLACK)
                .setAllowFlipping(false)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .start(this)
        }

        // This request code is accepted without cropping. The returned URI, or null if data is
        // missing, is stored and shown directly.
        if (requestCode == PICTURE_TAKEN_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            uri = data?.data
            imgprofile.setImageURI(uri)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}
