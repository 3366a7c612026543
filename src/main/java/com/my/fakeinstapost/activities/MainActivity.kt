/*
 * Runs the home screen of a photo editor that turns a user-picked image into a drip, spiral or
 * freely edited picture. A tap on one of three tiles (or on a slider card, which forwards to a
 * tile) records the mode in clickFrom and asks for permissions; then an image is picked and
 * cropped, and onActivityResult receives the crop. For "edit" the crop goes straight to the image
 * editor; for the other modes it is compressed, uploaded, masked on the server, cut out and opened
 * in the matching editor activity. The progress dialog and the preference keys KEY_IMAGE_PATH and
 * KEY_IMAGE_ID are the state shared along that chain.
 */
package com.my.fakeinstapost.activities

import android.Manifest
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.insta.story.maker.pro.utils.ImmersiveAppCompatActivity
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.my.fakeinstapost.R
import com.my.fakeinstapost.network.WebService
import com.my.fakeinstapost.network.pojo.CreateMaskRes
import com.my.fakeinstapost.network.pojo.UploadRes
import com.my.fakeinstapost.utils.FileUtil
import com.my.scratchandwin.other.MyPreference
import com.myapplication.common.CommonMethods
import com.smarteist.autoimageslider.IndicatorAnimations
import com.smarteist.autoimageslider.SliderAnimations
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView.Guidelines
import id.zelory.compressor.Compressor
import iamutkarshtiwari.github.io.ananas.editimage.ImageEditorIntentBuilder
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.launch
import net.idik.lib.cipher.so.CipherClient
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

class MainActivity : ImmersiveAppCompatActivity() {
    /**
     * Slider adapter, created in onCreate and then used with !!, so it must be assigned before the
     * click listener is set.
     */
    var ia: IntroSliderAdapter? = null
    private var progressDoalog: ProgressDialog? = null
    /**
     * Holds "drip", "spiral" or "edit" from the last tapped tile, and stays empty until a tap; it
     * is read again in the permission callback, onActivityResult and getMaskImageGlide, so
     * changing it mid-flow changes the crop shape and the target editor.
     */
    var clickFrom = ""
    /**
     * Generated once per activity instance and passed to the image editor as its output path, so
     * every edit from this instance targets the same file.
     */
    var outputFile: File = FileUtil.genEditFile()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView).loadAd(adRequest)


        //-------------------- viewpager started here ---------------------------
        ia = IntroSliderAdapter(this)

        imageSlider.setSliderAdapter(ia)
        imageSlider.startAutoCycle()
        imageSlider.setIndicatorAnimation(IndicatorAnimations.SWAP)
        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        imageSlider.scrollTimeInSec = 3
        // Slide positions map to tiles by parity: 0, 2 and 4 trigger the spiral tile, 1 and 3 the
        // drip tile, and any other position does nothing.
        ia!!.setClickListner(object : IntroSliderAdapter.OnCardClick {
            override fun onClick(pos: Int) {
                when (pos) {
                    0 -> {
                        ivSpiral.performClick()
                    }
                    1 -> {
                        ivDrip.performClick()
                    }
                    2 -> {
                        ivSpiral.performClick()
                    }
                    3 -> {
                        ivDrip.performClick()
                    }
                    4 -> {
                        ivSpiral.performClick()
                    }
                }
            }
        })
        //-------------------- viewpager Ended here ---------------------------

        ivShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                try {
                    var intent = Intent(Intent.ACTION_SEND)
                    intent.setType("text/plain")
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        resources.getString(R.string.app_name)
                    )
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        ("Download this Photo Editing app and get awesome Drip & Spiral Art \n\n" + "https://play.google.com/store/apps/details?id=com.spiral.drip.neon.photo.editor")
                    )
                    // Any failure to launch the share chooser is only printed, so a tap with no
                    // handler leaves the screen unchanged.
                    startActivity(Intent.createChooser(intent, "choose one"))
                } catch (e: Exception) {
                    e.printStackTrace();
                }
            }
        })

        ivRate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val uri =
                    Uri.parse("market://details?id=com.spiral.drip.neon.photo.editor")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // The store intent is tried first; if no app handles that scheme,
                // ActivityNotFoundException switches to a browser intent for the same listing.
                goToMarket.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                )
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.spiral.drip.neon.photo.editor")
                        )
                    )
                }
            }
        })


        ivDrip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The mode must be set before requestMultiplePermissions, because the permission
                // callback and every later step branch on clickFrom.
                clickFrom = "drip"
                requestMultiplePermissions()

            }
        })
        ivSpiral.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                clickFrom = "spiral"
                requestMultiplePermissions()

            }
        })


        ivEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                clickFrom = "edit"
                requestMultiplePermissions()

            }
        })
        // Must run here, because showProgress and hideProgress silently do nothing while the
        // dialog field is still null.
        initProgress()
        // Only checks the flag; FirstTimeActivity is started on top of this screen, and nothing
        // here writes the key, so it opens on every launch until other code sets it.
        if (!MyPreference.getAppPrefBool(MyPreference.KEY_FIRST_TIME_SLIDER_SHOWN, false)) {
            startActivity(Intent(this, FirstTimeActivity::class.java))
        }
    }

    /**
     * Asks for camera and storage permissions; the image flow starts only when all three are
     * granted, and permanent denial sends the user to the app settings screen.
     */
    private fun requestMultiplePermissions() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        // On Android 10 and later the image is first picked through a chooser, and
                        // cropping starts later from onActivityResult; below that, the crop
                        // activity is opened at once and handles picking itself.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val getIntent = Intent(Intent.ACTION_GET_CONTENT)
                            getIntent.type = "image/*"

                            val pickIntent = Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            )
                            pickIntent.type = "image/*"

                            // The chooser shows the content picker, with the gallery pick offered
                            // as an extra entry; either answer returns under request code 1245.
                            val chooserIntent = Intent.createChooser(getIntent, "Select Image")
                            chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                arrayOf(pickIntent)
                            )

                            startActivityForResult(
                                chooserIntent,
                                1245
                            )
                        } else {
                            // Drip mode locks the crop to a 1:1 square; spiral and edit allow a
                            // free crop with the same padding, guidelines and no flipping.
                            if (clickFrom == "drip") {
                                CropImage.activity()
                                    .setInitialCropWindowPaddingRatio(0f)
                                    .setAspectRatio(1, 1)
                                    .setActivityMenuIconColor(Color.BLACK)
                                    .setAllowFlipping(false)
                                    .setGuidelines(Guidelines.ON)
                                    .start(this@MainActivity)
                            } else {
                                CropImage.activity()
                                    .setInitialCropWindowPaddingRatio(0f)
                                    .setActivityMenuIconColor(Color.BLACK)
                                    .setAllowFlipping(false)
                                    .setGuidelines(Guidelines.ON)
                                    .start(this@MainActivity)
                            }

                        }

                    }

                    // Checked apart from the granted branch: whenever any permission is
                    // permanently denied, a toast is shown and the app's system settings page
                    // opens, since the dialog can no longer be shown.
                    if (report.isAnyPermissionPermanentlyDenied) {

                        Toast.makeText(
                            this@MainActivity,
                            "Please allow permission to continue app",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", packageName, null)
                        )
                        startActivity(intent)
                    }

                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continuing without a custom rationale lets the system prompt appear again
                    // right away.
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener { }.onSameThread()
            .check()
    }


    /**
     * Logs the size in KiB before and after compression (integer division, so a 1500-byte file
     * logs 1), then hands the compressed file to uploadImage.
     */
    private fun compressImage(file: File) {
        Log.e("Mayur", "Original Size = " + file.length() / 1024 + "  " + file.name)
        // Compressor.compress suspends, so it runs in lifecycleScope; if the activity is destroyed
        // first, the coroutine is cancelled and no upload starts.
        lifecycleScope.launch {
            val compressedImage = Compressor.compress(this@MainActivity, file)
            Log.e(
                "Mayur",
                "Compressed Size = " + compressedImage.length() / 1024 + "   " + compressedImage.name
            )
            // The compressed file's path is stored before upload so that other code reading
            // KEY_IMAGE_PATH finds the image even if the upload fails.
            MyPreference.writeSharedPreferences(
                "KEY_IMAGE_PATH",
                compressedImage.absolutePath
            )
            uploadImage(compressedImage)
        }
    }

    /**
     * Sends the image as multipart form data; on a successful response it stores the returned user
     * id and chains to createMask, while every failure path hides the dialog opened in
     * onActivityResult.
     */
    private fun uploadImage(compressedImage: File) {
        if (CommonMethods.isNetworkAvailable(this)) {


            val requestFile = RequestBody.create(
                MediaType.parse("image/jpeg"),
                compressedImage
            )

            // The server reads the file from the form field "userfile", under the compressed
            // file's own name.
            val body =
                MultipartBody.Part.createFormData("userfile", compressedImage.name, requestFile)

            // The endpoint is the value from CipherClient.getMyPath() with "upload" appended;
            // createMask and removeMask build theirs the same way.
            val call = WebService.instance.service.uploadImage(
                CipherClient.getMyPath() + "upload",
                body
            )

            call.enqueue(object : Callback<UploadRes> {
                override fun onFailure(call: Call<UploadRes>, t: Throwable) {
                    Toast.makeText(
                        this@MainActivity,
                        "Something went wrong ! Try Again !",
                        Toast.LENGTH_LONG
                    ).show()
                    hideProgress()
                }

                override fun onResponse(call: Call<UploadRes>, response: Response<UploadRes>) {
                    val res = response.body()
                    res?.let {
                        // The id is stored under KEY_IMAGE_ID because removeMask reads it back
                        // from preferences instead of receiving it as an argument.
                        if (it.success) {
                            MyPreference.writeSharedPreferences("KEY_IMAGE_ID", it.userId.toString())
                            createMask(it.userId.toString())
                        } else {
                            // When the server reports failure, its whole response object is shown
                            // as JSON in the toast.
                            Toast.makeText(
                                this@MainActivity,
                                Gson().toJson(it),
                                Toast.LENGTH_LONG
                            ).show()
                            hideProgress()
                        }
                    }
                    // A null body, for example on an error status, is routed into onFailure with
                    // the HTTP message, so the user sees the same toast and the dialog still
                    // closes.
                    if (res == null) onFailure(call, Throwable(response.message()))
                }
            })
        } else {
            // Without a network nothing is sent, and the dialog shown before compression is
            // dismissed here.
            Toast.makeText(this, "Please Check Your Internet", Toast.LENGTH_LONG).show()
            hideProgress()

        }
    }

    /**
     * Sends the uploaded image's id with the fixed model name "auto_crop_v1" and the flag "true",
     * all as text/plain parts.
     */
    private fun createMask(id: String) {
        val userId = RequestBody.create(MediaType.parse("text/plain"), id)
        val imageModel = RequestBody.create(MediaType.parse("text/plain"), "auto_crop_v1")
        val getResponseMessage = RequestBody.create(MediaType.parse("text/plain"), "true")

        val call = WebService.instance.service.createMask(
            CipherClient.getMyPath() + "createMask",
            userId, imageModel, getResponseMessage
        )

        call.enqueue(object : Callback<CreateMaskRes> {

            override fun onFailure(call: Call<CreateMaskRes>, t: Throwable) {
                Toast.makeText(
                    this@MainActivity,
                    "Something went wrong ! Try Again !",
                    Toast.LENGTH_LONG
                ).show()
                hideProgress()
            }

            override fun onResponse(call: Call<CreateMaskRes>, response: Response<CreateMaskRes>) {
                val res = response.body()
                res?.let {
                    if (it.success) {


                        // Waits 2000 ms before fetching the result, and skips the fetch if the
                        // activity was destroyed in the meantime; Handler() binds to the current
                        // looper, which here is the main thread that Retrofit callbacks run on.
                        Handler().postDelayed({
                            if (!isDestroyed) getMaskImageGlide()
                        }, 2000)
                    } else {
                        Toast.makeText(
                            this@MainActivity,
                            Gson().toJson(it),
                            Toast.LENGTH_LONG
                        ).show()
                        hideProgress()
                    }
                }
                // As in uploadImage, a missing body is treated as a failure so that the progress
                // dialog is always closed.
                if (res == null) onFailure(call, Throwable(response.message()))
            }
        })

    }


    internal fun getMaskImageGlide() {
        // The activity and hideProgress are handed to cutOutPerson, and the trailing block hides
        // the dialog, asks the server to drop the mask and opens the editor.
        SpiralIntroActivity.cutOutPerson(this, ::hideProgress) {
            hideProgress()
            removeMask()
            // "drip" selects the drip editor; any other value, including "spiral", selects the
            // spiral editor.
            val editor = if (clickFrom == "drip") DripEditPhotoActivity::class.java else SpiralEditPhotoActivity::class.java
            startActivity(Intent(this, editor))
        }

    }

    /**
     * Tells the server to discard the mask for the id saved by uploadImage; both callbacks are
     * empty, so the result has no effect on the screen.
     */
    internal fun removeMask() {
        val userId = RequestBody.create(MediaType.parse("text/plain"), MyPreference.getAppPrefString("KEY_IMAGE_ID"))
        val call = WebService.instance.service.removeMask(
            CipherClient.getMyPath() + "removeMask",
            userId
        )
        call.enqueue(object : Callback<CreateMaskRes> {
            override fun onFailure(call: Call<CreateMaskRes>, t: Throwable) {
            }

            override fun onResponse(
                call: Call<CreateMaskRes>,
                response: Response<CreateMaskRes>
            ) {
            }
        })
    }

    /**
     * The dialog cannot be cancelled by back press or outside touch, so only hideProgress closes
     * it.
     */
    private fun initProgress() {
        progressDoalog = ProgressDialog(this)
        progressDoalog!!.setMessage("Please Wait..")
        progressDoalog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDoalog!!.setCancelable(false)
        progressDoalog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * Safe to call repeatedly: nothing happens when the dialog is missing or already hidden.
     */
    fun hideProgress() {
        if (progressDoalog != null) {
            if (progressDoalog!!.isShowing) {
                progressDoalog!!.dismiss()
            }
        }
    }

    /**
     * If the dialog is already showing, the new message is not applied.
     */
    fun showProgress(msg: String = "Please Wait..") {
        if (progressDoalog != null) {
            if (!progressDoalog!!.isShowing) {
                progressDoalog!!.setMessage(msg)
                progressDoalog!!.show()
            }
        }

    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

        // Crop results arrive here both from the direct crop (below Android 10) and from the crop
        // started after the chooser.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)

            if (resultCode == RESULT_OK) {
                // Edit mode skips the server entirely; drip and spiral show the dialog first,
                // because every later failure path in the upload chain calls hideProgress.
                if (clickFrom == "edit") {
                    val resultUri = result.uri
                    editImageClick(resultUri)
                } else {
                    showProgress()
                    val resultUri = result.uri
                    // The crop result URI's path is used directly as a file path for compression.
                    compressImage(File(resultUri.path))
                }

            }
        } else if (requestCode == 1245 && resultCode == RESULT_OK) {
            if (data != null) {
                if (clickFrom == "drip") {
                    CropImage.activity(data.data)
                        .setAspectRatio(1, 1)
                        .setInitialCropWindowPaddingRatio(0f)
                        .setActivityMenuIconColor(Color.BLACK)
                        .setAllowFlipping(false)
                        .setGuidelines(Guidelines.ON)
                        .start(this@MainActivity)
                } else {
                    CropImage.activity(data.data)
                        .setInitialCropWindowPaddingRatio(0f)
                        .setActivityMenuIconColor(Color.BLACK)
                        .setAllowFlipping(false)
                        .setGuidelines(Guidelines.ON)
                        .start(this@MainActivity)
                }
            }
        }
        // The superclass is called last, after either branch, so other result handlers still
        // receive every result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    //------------------ image edit option start here ---------------------
    private fun editImageClick(uri: Uri) {
        // Opens the image editor on the cropped URI, with output to outputFile and every listed
        // feature turned on; the URI is also passed as the extra "imageUri".
        try {
            val intent: Intent = ImageEditorIntentBuilder(
                this,
                uri.toString(),
                outputFile.absolutePath
            )
                .withAddText() // Add text features
                .withPaintFeature() // Paint features
                .withFilterFeature() // Filter features
                .withRotateFeature() // Rotate features
                .withCropFeature() // Crop features
                .withBrightnessFeature() // Brightness features
                .withSaturationFeature() // Saturation features
                .withBeautyFeature() // Beauty features
                .withStickerFeature() // Sticker features
                .forcePortrait(true)
                .build()
            intent.putExtra("imageUri", uri.toString())
            Log.d("imageUri>>set", "" + uri.toString())
            startActivity(intent)
            // This activity is finished after the editor starts, so leaving the editor does not
            // return here; a failure to build or start the intent only logs the message and keeps
            // this screen.
            finish()
        } catch (e: java.lang.Exception) {
            Log.e("Demo App", e.message)
        }
    }
    //------------------ image edit option ended here --------------------
}
