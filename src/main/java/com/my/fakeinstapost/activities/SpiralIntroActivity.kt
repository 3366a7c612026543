/*
 * Walks the user from picking a photo to a server-made cut-out of the person in it, then opens
 * SpiralEditPhotoActivity. The image picker (or the cropper's own picker on older systems) feeds
 * onActivityResult, which sends the cropped file to compressImage, then to uploadImage, then to
 * createMask, and after a fixed delay to cutOutPerson. Each stage hands its result to the next
 * through MyPreference keys (KEY_IMAGE_PATH, KEY_IMAGE_ID, KEY_IMAGE_MASK_PATH), which
 * cutOutPerson and removeMask read back later. One progress dialog stays up from the crop result
 * until the chain either fails or finishes.
 */
package com.my.fakeinstapost.activities

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdRequest
import com.google.gson.Gson
import com.insta.story.maker.pro.utils.ImmersiveAppCompatActivity
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.my.fakeinstapost.R
import com.my.fakeinstapost.network.WebService
import com.my.fakeinstapost.network.pojo.CreateMaskRes
import com.my.fakeinstapost.network.pojo.UploadRes
import com.my.fakeinstapost.utils.CommonJava
import com.my.fakeinstapost.utils.FileUtil
import com.my.scratchandwin.other.MyPreference
import com.myapplication.common.CommonMethods
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.android.synthetic.main.spiral_activity_intro.*
import kotlinx.coroutines.launch

import net.idik.lib.cipher.so.CipherClient

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpiralIntroActivity : ImmersiveAppCompatActivity() {
    /**
     * Created only in initProgress during onCreate; until then it is null and
     * showProgress/hideProgress do nothing. It is non-cancelable, so the user cannot dismiss it
     * while requests are running.
     */
    private var progressDoalog: ProgressDialog? = null

    /**
     * Handles two stages in turn: request 1245 brings back the picked image on Android Q and
     * later, and that image is passed to the cropper, whose own result then returns here under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                showProgress()
                // The progress dialog opens only after a successful crop, so cancelling the
                // cropper leaves no dialog showing; the cropped file at result.uri.path starts the
                // compress, upload and mask chain.
                compressImage(File(result.uri.path))
            }
        }else if (requestCode == 1245 ) {
            if (resultCode == RESULT_OK && data != null) {
                // Crop settings match the pre-Q branch in requestMultiplePermissions, so both
                // routes give the same cropper: no padding around the initial window, no flipping,
                // guidelines shown.
                CropImage.activity(data.data).setInitialCropWindowPaddingRatio(0f)
                    .setActivityMenuIconColor(Color.BLACK).setAllowFlipping(false)
                    .setGuidelines(CropImageView.Guidelines.ON).start(this)
            }
        }

        // The superclass is called after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spiral_activity_intro)
        ivBack.setOnClickListener {
            onBackPressed()
        }
        val adRequest = AdRequest.Builder()
            .addTestDevice("54FC6340344D18E421493F9289CB23C8")
            .build()
        adView.loadAd(adRequest)
        // Must run before any showProgress call, or the null dialog makes showProgress a silent
        // no-op.
        initProgress()
        imgcreate.setOnClickListener {
            requestMultiplePermissions()
        }
    }

    /**
     * Asks for camera and both storage permissions at once. Only when every one is granted does it
     * open a picker, and the route it takes depends on the OS version.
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
                    if (report.areAllPermissionsGranted()) {
                        // On Q and later, an explicit chooser is built and its result comes back
                        // through request code 1245. Earlier versions use the cropper's built-in
                        // picker, which returns directly with the crop request code.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)  {
                            val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
                            galleryIntent.type = "image/*"
                            val pickIntent = Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            )
                            pickIntent.type = "image/*"
                            // GET_CONTENT is the chooser's main intent, and the MediaStore
                            // ACTION_PICK intent is added through EXTRA_INITIAL_INTENTS, so both
                            // kinds of source are listed.
                            val chooserIntent = Intent.createChooser(galleryIntent, "Select Image")
                            chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                arrayOf<Parcelable>(pickIntent)
                            )
                            startActivityForResult(chooserIntent, 1245)
                        }else{
                            CropImage.activity().setInitialCropWindowPaddingRatio(0f).setActivityMenuIconColor(
                                Color.BLACK).setAllowFlipping(false).setGuidelines(CropImageView.Guidelines.ON).start(this@SpiralIntroActivity)
                        }
                    }
                    // Checked separately from the all-granted case. If any permission is
                    // permanently denied, the app's system settings page opens so the user can
                    // grant it there.
                    if (report.isAnyPermissionPermanentlyDenied) {
                        Toast.makeText(
                            this@SpiralIntroActivity,
                            "Please allow permission to continue app",
                            Toast.LENGTH_SHORT
                        ).show()
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts(
                            "package", packageName,
                            null
                        )
                        startActivity(intent)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continues straight to the system dialog without showing any explanation of
                    // its own.
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener(object : PermissionRequestErrorListener {
                // Errors from the permission request are ignored, so a failed request opens
                // neither the picker nor settings.
                override fun onError(error: DexterError) {}
            })
            .onSameThread()
            .check()
    }

    /**
     * Compressor.compress is a suspend function, so it runs in lifecycleScope, which cancels it if
     * the activity is destroyed. The sizes are logged in KiB, for example 2048000 bytes / 1024 =
     * 2000.
     */
    private fun compressImage(actualImage: File) {
        Log.e("AppDebug", "Original Size = " + actualImage.length() / 1024 + "  " + actualImage.name)
        lifecycleScope.launch {
            val compressedImage = Compressor.compress(this@SpiralIntroActivity, actualImage)
            Log.e(
                "AppDebug",
                "Compressed Size = " + compressedImage.length() / 1024 + "   " + compressedImage.name
            )
            // The compressed file's path is stored before uploading, because cutOutPerson later
            // loads the original image from KEY_IMAGE_PATH rather than taking a parameter.
            MyPreference.writeSharedPreferences(
                "KEY_IMAGE_PATH",
                compressedImage.absolutePath
            )
            uploadImage(compressedImage)
        }
    }

    /**
     * Sends the compressed file as a multipart JPEG. A successful response leads to createMask,
     * and every failure path shows a toast and dismisses the dialog that the crop result opened.
     */
    private fun uploadImage(compressedImage: File) {
        if (CommonMethods.isNetworkAvailable(this)) {
            val requestBody: RequestBody = RequestBody.create(
                MediaType.parse("image/jpeg"),
                compressedImage
            )
            // The file goes in the multipart field "userfile" under its own file name.
            val body = MultipartBody.Part.createFormData(
                "userfile",
                compressedImage.name,
                requestBody
            )
            val url = CipherClient.getMyPath() + "upload"
            WebService.instance.service.uploadImage(url, body).enqueue(object : Callback<UploadRes> {
                override fun onFailure(call: Call<UploadRes>, t: Throwable) {
                    Toast.makeText(this@SpiralIntroActivity,"Something went wrong ! Try Again !",Toast.LENGTH_LONG).show()
                    hideProgress()
                }

                override fun onResponse(
                    call: Call<UploadRes>,
                    response: Response<UploadRes>
                ) {
                    // Retrofit gives a null body for non-2xx responses, so those are routed into
                    // onFailure with the HTTP message and show the same toast as a network error.
                    if (response.body() != null) {
                        val uploadRes: UploadRes = response.body()!!
                        if (uploadRes.success) {
                            MyPreference.writeSharedPreferences(
                                "KEY_IMAGE_ID",
                                uploadRes.userId.toString()
                            )
                            // The id returned by the server is stored and also passed on, since
                            // both the mask URL in cutOutPerson and removeMask read it back from
                            // KEY_IMAGE_ID.
                            createMask(uploadRes.userId.toString())
                        } else {
                            Toast.makeText(
                                this@SpiralIntroActivity,
                                Gson().toJson(uploadRes),
                                Toast.LENGTH_LONG
                            ).show()
                            hideProgress()
                        }
                    } else onFailure(call, Throwable(response.message()))
                }
            })
        } else {
            Toast.makeText(
                this@SpiralIntroActivity,
                "Please Check Your Internet",
                Toast.LENGTH_LONG
            ).show()
            // Hides the dialog opened in onActivityResult, because no request was started that
            // would hide it later.
            hideProgress()
        }
    }

    /**
     * Sends three text/plain parts: the user id from the upload, the model name "auto_crop_v1" and
     * the auto-detect flag "true".
     */
    private fun createMask(nUserId: String) {
        val userId: RequestBody = RequestBody.create(
            MediaType.parse("text/plain"),
            nUserId
        )
        val imageModel: RequestBody = RequestBody.create(
            MediaType.parse("text/plain"),
            "auto_crop_v1"
        )
        val autoDetect: RequestBody = RequestBody.create(
            MediaType.parse("text/plain"),
            "true"
        )
        val url = CipherClient.getMyPath() + "createMask"
        // On success the dialog stays open through the 2000 ms delay. Every other outcome hides
        // it, either directly or through onFailure.
        WebService.instance.service.createMask(url, userId, imageModel, autoDetect).enqueue(object : Callback<CreateMaskRes> {
                override fun onFailure(call: Call<CreateMaskRes>, t: Throwable) {
                    Toast.makeText(this@SpiralIntroActivity,"Something went wrong ! Try Again !",Toast.LENGTH_LONG).show()
                    hideProgress()
                }

                override fun onResponse(
                    call: Call<CreateMaskRes>,
                    response: Response<CreateMaskRes>
                ) {
                    if (response.body() != null) {
                        val createMaskRes: CreateMaskRes = response.body()!!
                        if (createMaskRes.success) {
                            // give the server time to produce the mask before loading it
                            Handler().postDelayed({
                                // The delayed task can run after the activity has finished, and
                                // Glide cannot start a load against a destroyed activity.
                                if (!isDestroyed) getMaskImageGlide()
                            }, 2000)
                        } else {
                            Toast.makeText(this@SpiralIntroActivity,Gson().toJson(createMaskRes),Toast.LENGTH_LONG).show()
                            hideProgress()
                        }
                    } else onFailure(call, Throwable(response.message()))
                }
            })
    }

    /**
     * Failure only dismisses the dialog. Success also asks the server to drop the mask, without
     * waiting for its reply, and opens the editor, which can read KEY_IMAGE_MASK_PATH.
     */
    fun getMaskImageGlide() {
        cutOutPerson(this, ::hideProgress) {
            hideProgress()
            removeMask()
            startActivity(Intent(this@SpiralIntroActivity, SpiralEditPhotoActivity::class.java))
        }
    }

    companion object {
        /**
         * Fetches the server's mask for KEY_IMAGE_ID, cuts the person out of KEY_IMAGE_PATH with it,
         * saves the cut-out under KEY_IMAGE_MASK_PATH and then calls [onSaved]; calls [onFailed] when
         * the mask cannot be fetched.
         */
        fun cutOutPerson(activity: Activity, onFailed: () -> Unit, onSaved: () -> Unit) {
            // The local photo loads first, so that its size is known when the mask is scaled to
            // match it.
            Glide.with(activity).asBitmap().load(MyPreference.getAppPrefString("KEY_IMAGE_PATH")).into(object :
                CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    originalImage: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    // The mask URL is CipherClient.getImagePath() followed by the stored id and
                    // "/mask.png".
                    Glide.with(activity).asBitmap().load(
                        CipherClient.getImagePath()+MyPreference.getAppPrefString("KEY_IMAGE_ID")+"/mask.png"
                    ).into(object :
                        CustomTarget<Bitmap?>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            Toast.makeText(activity,"onLoadFailed",Toast.LENGTH_SHORT).show()
                            onFailed()
                        }

                        override fun onResourceReady(
                            maskImage: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            // keep only the mask color, make every other pixel transparent
                            val maskColor = Color.parseColor("#C08080")
                            // Scans column by column and reads every pixel once; a 100×50 mask
                            // means 5000 getPixel calls. Any pixel that does not exactly match
                            // maskColor becomes 0, which is fully transparent.
                            var i = 0
                            while (i < maskImage.width) {
                                var j = 0
                                while (j < maskImage.height) {
                                    if (maskImage.getPixel(
                                            i,
                                            j
                                        ) != maskColor
                                    ) maskImage.setPixel(i, j, 0)
                                    j++
                                }
                                i++
                            }
                            // The mask is scaled two pixels larger than the photo in each
                            // direction; for a 1080×1350 photo, the mask becomes 1082×1352.
                            val resizedMask = CommonJava.getResizedBitmap(
                                maskImage,
                                originalImage.width + 2,
                                originalImage.height + 2
                            )
                            val cutOut = CommonJava.clipMask(
                                originalImage,
                                resizedMask
                            )
                            // The cut-out is saved as a new PNG in FileUtil.TEMP_FOLDER, and its
                            // path is stored for the next screen before onSaved runs.
                            val iFile =
                                FileUtil.getNewFilePng(activity, FileUtil.TEMP_FOLDER)
                            FileUtil.saveImageToGalleryPng(iFile, cutOut)
                            MyPreference.writeSharedPreferences(
                                "KEY_IMAGE_MASK_PATH",
                                iFile.absolutePath
                            )
                            onSaved()
                        }

                        // No bitmap is kept past onResourceReady, so there is nothing to release
                        // here.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    /**
     * Sends the stored KEY_IMAGE_ID to "removeMask" and ignores both the reply and any failure.
     */
    fun removeMask() {
        val userId: RequestBody = RequestBody.create(
            MediaType.parse("text/plain"),
            MyPreference.getAppPrefString("KEY_IMAGE_ID")
        )
        val url = CipherClient.getMyPath() + "removeMask"
        WebService.instance.service.removeMask(url, userId).enqueue(object : Callback<CreateMaskRes> {
            override fun onFailure(call: Call<CreateMaskRes>, t: Throwable) {}
            override fun onResponse(
                call: Call<CreateMaskRes>,
                response: Response<CreateMaskRes>
            ) {}
        })
    }

    /**
     * Sets up the shared dialog once. It is shown again for each new crop, so it is not rebuilt
     * per request.
     */
    private fun initProgress() {
        progressDoalog = ProgressDialog(this)
        progressDoalog!!.setMessage("Please Wait..")
        progressDoalog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDoalog!!.setCancelable(false)
        progressDoalog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * Null-safe and only dismisses a dialog that is showing, so the several failure paths can call
     * it without checking each other.
     */
    fun hideProgress() {
        if (progressDoalog != null) {
            if (progressDoalog!!.isShowing) {
                progressDoalog!!.dismiss()
            }
        }
    }

    /**
     * Does nothing if the dialog is already showing, so a second crop result does not stack
     * another show call.
     */
    fun showProgress(msg: String = "Please Wait..") {
        if (progressDoalog != null) {
            if (!progressDoalog!!.isShowing) {
                progressDoalog!!.setMessage("Please Wait..")
                progressDoalog!!.show()

            }
        }
    }
}
