/*
 * Shows a saved image and lets the user share it. saveAndOpen writes a bitmap of the frame to a
 * new file, stores its path in preferences, and starts this activity with the file Uri as the
 * "imageUri2" extra. onCreate reads that extra into the preview and into uri, which each share
 * button passes to createShareIntent. onCreate also loads a banner ad, shows a full-screen ad, and
 * offers a rating dialog until a rating clears its threshold. Back goes to MainActivity instead of
 * the previous screen.
 */
package com.my.fakeinstapost.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.widget.ImageView

import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.insta.story.maker.pro.utils.ImmersiveAppCompatActivity
import com.my.fakeinstapost.R
import com.my.fakeinstapost.ads.MyBigAd
import com.my.fakeinstapost.utils.CustomFrameLayout
import com.my.fakeinstapost.utils.FileUtil
import com.my.scratchandwin.other.MyPreference
import com.myapplication.common.CommonMethods

class EditShareActivity : ImmersiveAppCompatActivity() {
    /**
     * Set in onCreate before any click listener can run. The share listeners read it only when
     * tapped.
     */
    lateinit var uri: Uri
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        findViewById<ImageView>(R.id.ivFinal).setImageURI(Uri.parse(intent.getStringExtra("imageUri2")))
        uri = Uri.parse(intent.getStringExtra("imageUri2"))

        val adRequest: AdRequest = AdRequest.Builder().addTestDevice("54FC6340344D18E421493F9289CB23C8").build()
        findViewById<AdView>(R.id.adView).loadAd(adRequest)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.ivWhatsapp).setOnClickListener {
            createShareIntent("com.whatsapp", uri)
        }
        findViewById<ImageView>(R.id.ivFacebook).setOnClickListener {
            createShareIntent("com.facebook.katana", uri)
        }
        findViewById<ImageView>(R.id.ivInsta).setOnClickListener {
            createShareIntent("com.instagram.android", uri)
        }
        findViewById<ImageView>(R.id.ivOther).setOnClickListener {
            // An empty package name leaves the intent unbound, so the chooser lists every app that
            // accepts an image.
            createShareIntent("", uri)
        }

        MyBigAd.show(this, null)

        // The flag is written only when a rating clears the threshold. Lower ratings and
        // dismissals leave it false, so the dialog is offered again the next time this screen is
        // created.
        if(!MyPreference.getAppPrefBool("KEY_RATING_DIALOG", false)) {
            val ratingDialog = RatingDialog.Builder(this)
                .threshold(5F)
                .session(1)
                .onRatingBarFormSumbit(object : RatingDialog.Builder.RatingDialogFormListener {
                    override fun onFormSubmitted(feedback: String?) {}
                })
                .onRatingChanged(object : RatingDialog.Builder.RatingDialogListener {
                    override fun onRatingSelected(rating: Float, thresholdCleared: Boolean) {
                        if (thresholdCleared) {
                            MyPreference.writeSharedPreferencesBool("KEY_RATING_DIALOG", true)
                        }
                    }
                }).build()
            ratingDialog.show()
        }
        CommonMethods.deleteTempFolder(this)

    }
    private fun createShareIntent(packageName: String, filePath: Uri?) {
        if (filePath == null) return

        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, filePath)
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download this Photo Editing app and get awesome Drip & Spiral Art \n\nhttps://play.google.com/store/apps/details?id=com.spiral.drip.neon.photo.editor")

        // When a package is set, the chooser only offers that app's activities that accept the
        // intent.
        if (packageName.isNotEmpty()) {
            shareIntent.setPackage(packageName)
        }
        startActivity(Intent.createChooser(shareIntent, "Share to"))
    }

    companion object {
        /** Saves a picture of [frameMain] and opens the share screen with it. */
        fun saveAndOpen(activity: Activity, frameMain: CustomFrameLayout) {
            val file = FileUtil.getNewFile(activity, activity.resources.getString(R.string.app_name))
            val bitmap: Bitmap = frameMain.createBitmap()
            // The file is written before the Uri is built and the activity is started, so the
            // preview in onCreate reads the saved image.
            FileUtil.saveImageToGallery(file, bitmap, false)
            MyPreference.writeSharedPreferences("KEY_SAVED_IMAGE",file.absolutePath)
            val intent = Intent(activity, EditShareActivity::class.java)
            intent.putExtra("imageUri2", Uri.fromFile(file).toString())
            activity.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, these flags bring that instance to the front and
        // close the activities above it, rather than stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        finish()
    }
}
