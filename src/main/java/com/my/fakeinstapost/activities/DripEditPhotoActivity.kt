/*
 * An editing screen that stacks a user photo (frameBack), its cut-out mask (frameFront), a movable
 * drip overlay and a chosen background inside frameMain, then saves and opens that frame. Both
 * image paths are read from MyPreference, and the erase tab goes through EraserActivity, which
 * writes the new mask path back under the same key. The drip and background tabs share one
 * horizontal list, rcbackground, and its adapters report the picked position to setDrip or
 * setBackground. A tap on the animated watermark loads a rewarded ad, and the listener callbacks
 * below hide the spinner, show the ad and hide the watermark after a reward or a failed load.
 */
package com.my.fakeinstapost.activities

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.insta.story.maker.pro.utils.ImmersiveAppCompatActivity
import com.my.fakeinstapost.R
import com.my.fakeinstapost.adapters.DripAdapter
import com.my.fakeinstapost.adapters.DripBackgroundAdapter
import com.my.fakeinstapost.ads.MyBigAd
import com.my.fakeinstapost.eraser.EraserActivity
import com.my.fakeinstapost.imagescale.CollageView
import com.my.fakeinstapost.imagescale.MultiTouchListener
import com.my.scratchandwin.other.MyPreference
import kotlinx.android.synthetic.main.drip_activity_edit_photo.*

class DripEditPhotoActivity : ImmersiveAppCompatActivity(), RewardedVideoAdListener {

    companion object {
        /**
         * Points at frameBack from onCreate until onDestroy and stays null outside that, so other
         * classes can reach the back image view through the class.
         */
        var stickerBack: CollageView? = null
    }

    var username : String? = null
    var currentBlurValue = 15.0f
    // Request codes passed to startActivityForResult; onActivityResult acts only on ERASE_IMAGE,
    // so a result for ENTER_DETAIL goes straight to super.
    val ERASE_IMAGE = 2644
    val ENTER_DETAIL = 5897
    var admobVideoAd: RewardedVideoAd? = null
    // Set to false by showRewardedAd and to true only in onRewarded, so onRewardedVideoAdClosed
    // hides the watermark only when this round earned a reward.
    var isAdShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drip_activity_edit_photo)
        // The ad instance and its listener are set up before any load, so every rewarded callback
        // below reaches this activity.
        admobVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        admobVideoAd?.rewardedVideoAdListener = this
        progressDialog = ProgressDialog(this@DripEditPhotoActivity)
        progressDialog?.setMessage("Watch AD and Remove Watermark..")
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog?.isIndeterminate = true
        // Back can cancel the spinner, but a touch outside it cannot; cancelling does not stop the
        // ad load already in progress.
        progressDialog?.setCancelable(true)
        progressDialog?.setCanceledOnTouchOutside(false)
        val animSlideUp = AnimationUtils.loadAnimation(applicationContext, R.anim.sample_animation)
        // The ad callbacks later cancel this animation through ivWaterMark.animation, which is
        // only non-null because it is started here.
        ivWaterMark.startAnimation(animSlideUp)
        MyBigAd.show(this, null)
        val adRequest = AdRequest.Builder().addTestDevice("54FC6340344D18E421493F9289CB23C8")
            .build()
        adView.loadAd(adRequest)
        ivWaterMark.setOnClickListener {
            showRewardedAd()
        }
        stickerBack = frameBack
        // The mask goes into the front layer and the full photo into the back layer, so the
        // cut-out lies over its own picture.
        Glide.with(this).load(MyPreference.getAppPrefString("KEY_IMAGE_MASK_PATH")).into(frameFront)
        Glide.with(this).load(MyPreference.getAppPrefString("KEY_IMAGE_PATH")).into(frameBack)
        // Starts with drip_1, the same image setDrip loads for list position 0.
        Glide.with(this).load(R.drawable.drip_1).into(dripView)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rcbackground.layoutManager = layoutManager
        // Greys every tab before the performClick below highlights the drip tab.
        resetTabs()
        imgback.setOnClickListener {
            onBackPressed()
        }
        imgdone.setOnClickListener {
            // The watermark image is swapped before saving, so an unremoved watermark is captured
            // in frameMain in its final form.
            ivWaterMark.setImageResource(R.drawable.watermark_final)
            EditShareActivity.saveAndOpen(this, frameMain)
        }
        layoutbackground.setOnClickListener {
            setSelectedView(
                R.id.imgoriginal,
                R.id.txtoriginal
            )
            rcbackground.visibility = View.VISIBLE
            // Lists bg_1 to bg_51 and highlights the imgoriginal and txtoriginal pair.
            setBGImages("bg_",51)
        }
        layoutdrip.setOnClickListener {
            setSelectedView(
                R.id.imgblur,
                R.id.txtblur
            )
            rcbackground.visibility = View.VISIBLE
            strDataOverlay("drip_icon_",8)
        }
        // Opens the screen with the drip tab highlighted and the list filled with drip icons.
        layoutdrip.performClick()
        layoutdripColor.setOnClickListener(PickColorClickListener(this))
        layouterase.setOnClickListener {
            resetTabs()
            layoutblurseek.visibility = View.GONE
            rcbackground.visibility = View.GONE
            val intent = Intent(this, EraserActivity::class.java)
            startActivityForResult(intent, ERASE_IMAGE)
        }
        layoutdetail.setOnClickListener {
            layoutblurseek.visibility = View.GONE
            rcbackground.visibility = View.GONE
            val intent = Intent(this, DetailActivity::class.java)
            startActivityForResult(intent, ENTER_DETAIL)
        }
        seekbarBlur.setOnSeekBarChangeListener(SeekBarBlurListener(this))
        // The drip layer and the mask can each be moved on their own; imgpost gets a touch
        // listener only when setBackground picks a non-zero position.
        dripView.setOnTouchListenerCustom(MultiTouchListener())
        frameFront.setOnTouchListenerCustom(MultiTouchListener())
    }

    private fun setNewEarasedImage() {}

    // Looks up drawables named str1 to strN, for example "drip_icon_",8 gives drip_icon_1 to
    // drip_icon_8. A name that is not found resolves to 0 and is still added, so the list always
    // holds totalCount entries. It installs a DripAdapter on rcbackground.
    private fun strDataOverlay(str: String,totalCount: Int): ArrayList<Int> {
        val strDrawableList = ArrayList<Int>()
        for (i in 1..totalCount) {
            val drawableId: Int = resources.getIdentifier(
                "$str$i",
                "drawable",
                packageName
            )
            strDrawableList.add(drawableId)
        }
        rcbackground.adapter=DripAdapter(this,strDrawableList)
        return strDrawableList
    }

    // Works like strDataOverlay, building bg_1 to bg_51 for the call above, but installs a
    // DripBackgroundAdapter.
    private fun setBGImages(str: String,totalCount: Int): ArrayList<Int> {
        val strDrawableList = ArrayList<Int>()
        for (i in 1..totalCount) {
            val drawableId: Int = resources.getIdentifier(
                "$str$i",
                "drawable",
                packageName
            )
            strDrawableList.add(drawableId)
        }
        rcbackground.adapter=DripBackgroundAdapter(this,strDrawableList)
        return strDrawableList
    }

    // Uses only position and ignores id. List position p loads drip_(p+1), so position 0 shows
    // drip_1, the drip shown at start.
    fun setDrip(id: Int, position: Int)
    {
        Glide.with(this).load(resources.getIdentifier("drip_${position+1}","drawable",packageName)).into(dripView)
    }

    // Position 0 clears imgpost's image and touch listener, which leaves a plain white background.
    // Any other position loads bg_(position+1), so position 2 gives bg_3, and the image can then
    // be moved. Both branches set white backgrounds and a white tint on dripView.
    fun setBackground(id: Int, position: Int) {
        if (position == 0) {
            imgpost.setOnTouchListenerCustom(null)
            imgpost.setBackgroundColor(Color.parseColor("#FFFFFF"))
            frameMain.setBackgroundColor(Color.parseColor("#FFFFFF"))
            imgpost.setImageResource(0)
            dripView.setColorFilter(Color.parseColor("#FFFFFF"))
        } else {
            imgpost.setOnTouchListenerCustom(MultiTouchListener())
            imgpost.setBackgroundColor(Color.parseColor("#FFFFFF"))
            frameMain.setBackgroundColor(Color.parseColor("#FFFFFF"))
            dripView.setColorFilter(Color.parseColor("#FFFFFF"))
            Glide.with(this).load(resources.getIdentifier("bg_${position+1}","drawable",packageName)).into(imgpost)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only on a successful result that carries data. Saving the path keeps
        // KEY_IMAGE_MASK_PATH in step with the mask now shown.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == ERASE_IMAGE) {
                val imgPath = data.getStringExtra("imagePath").toString()
                frameFront.setImageURI(Uri.parse(imgPath))
                MyPreference.writeSharedPreferences("KEY_IMAGE_MASK_PATH",imgPath)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Greys all five tab icons and labels; setSelectedView then colours a single pair.
    fun resetTabs() {
        imgoriginal.setColorFilter(ResourcesCompat.getColor(resources, R.color.text_grey, null))
        imgblur.setColorFilter(ResourcesCompat.getColor(resources, R.color.text_grey, null))
        imgbackground.setColorFilter(ResourcesCompat.getColor(resources, R.color.text_grey, null))
        imgerase.setColorFilter(ResourcesCompat.getColor(resources, R.color.text_grey, null))
        imgdetail.setColorFilter(ResourcesCompat.getColor(resources, R.color.text_grey, null))
        txtoriginal.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
        txtblur.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
        txtbackground.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
        txterase.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
        txtdetail.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
    }

    // The two ids must name an ImageView and a TextView in this layout, because findViewById is
    // cast to those types.
    fun setSelectedView(id: Int, txt: Int) {
        resetTabs()
        val imgView = findViewById<ImageView>(id)
        val txtView = findViewById<TextView>(txt)
        imgView.setColorFilter(ContextCompat.getColor(this, R.color.sky))
        txtView.setTextColor(ContextCompat.getColor(this, R.color.sky))
    }

    override fun onBackPressed() {
        // Back never closes the screen at once; it only opens the discard dialog.
        backdialog()
    }

    fun backdialog() {
        val dialogListener =
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    // Only Ok finishes the activity; Cancel just closes the dialog.
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        finish()
                    }
                    DialogInterface.BUTTON_NEUTRAL -> dialog.dismiss()
                }
            }
        val alert: AlertDialog.Builder = AlertDialog.Builder(this)
        alert.setMessage("Discard editing?")
            .setPositiveButton("Ok", dialogListener).setTitle("")
            .setNeutralButton("Cancel", dialogListener).show()
    }

    override fun onResume() {
        super.onResume()
        // onResume and onPause pass the lifecycle on to the rewarded ad instance.
        admobVideoAd?.resume(this)
    }

    override fun onPause() {
        super.onPause()
        admobVideoAd?.pause(this)
    }

    override fun onDestroy() {
        admobVideoAd?.destroy(this)
        // Clears the shared reference before super, so no static field keeps this destroyed view
        // alive.
        stickerBack = null
        super.onDestroy()
    }

    fun showRewardedAd() {
        // Clears the reward flag left by any earlier round before a new ad is requested.
        isAdShown = false
        loadRewardedVideoAd()
    }

    private fun loadRewardedVideoAd() {
        // The spinner stays up until onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad hides it.
        showProgress()
        admobVideoAd?.loadAd(
            resources.getString(R.string.admob_rewarded),
            AdRequest.Builder().build()
        )
    }

    var progressDialog: ProgressDialog? = null
    // The null and isShowing checks let these helpers run any number of times without showing the
    // dialog twice or dismissing one that is hidden.
    private fun hideProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    private fun showProgress() {
        if (progressDialog != null && !progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    override fun onRewarded(reward: RewardItem) {
        Log.e("Jordan", "onRewarded")
        // Only records the reward; the watermark is hidden later, when the ad closes.
        isAdShown = true
    }

    override fun onRewardedVideoAdLeftApplication() {
        Log.e("Jordan", "onRewardedVideoAdLeftApplication")
    }

    override fun onRewardedVideoAdClosed() {
        Log.e("Jordan", "onRewardedVideoAdClosed")
        // Closing the ad without a reward leaves the watermark and its animation in place.
        if (isAdShown) {
            ivWaterMark.animation.cancel()
            ivWaterMark.visibility = View.GONE
        }
    }

    // If the ad fails to load, the spinner is hidden, the big ad is shown and the watermark is
    // removed anyway.
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Log.e("Jordan", "onRewardedVideoAdFailedToLoad")
        hideProgress()
        MyBigAd.show(this, null)
        ivWaterMark.animation.cancel()
        ivWaterMark.visibility = View.GONE
    }

    override fun onRewardedVideoAdLoaded() {
        Log.e("Jordan", "onRewardedVideoAdLoaded")
        // The spinner is hidden and the ad shown only while the instance reports that an ad is
        // loaded.
        if (admobVideoAd?.isLoaded!!) {
            hideProgress()
            admobVideoAd?.show()
        }
    }

    override fun onRewardedVideoAdOpened() {
        Log.e("Jordan", "onRewardedVideoAdOpened")
    }

    override fun onRewardedVideoStarted() {
        Log.e("Jordan", "onRewardedVideoStarted")
    }

    override fun onRewardedVideoCompleted() {
        Log.e("Jordan", "onRewardedVideoCompleted")
    }

}
