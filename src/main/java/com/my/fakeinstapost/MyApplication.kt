/*
 * Application subclass that stores itself as a process-wide instance, installs multidex before the
 * base context is used, and on creation starts the Mobile Ads SDK with the app ID from resources
 * before calling MyBigAd.init.
 */
package com.my.fakeinstapost

import android.content.Context
import android.os.StrictMode
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.google.android.gms.ads.MobileAds
import com.my.fakeinstapost.ads.MyBigAd

class MyApplication : MultiDexApplication() {
    init {
        instance = this
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }



    override fun onCreate() {
        super.onCreate()

        MobileAds.initialize(this, getString(R.string.admob_app_id))
        MyBigAd.init(applicationContext)
        // Replaces the VM policy with one that has no checks enabled.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

    }

    companion object {
        private var instance: MyApplication? = null

        fun instance(): Context {
            if (instance == null) {
                instance = MyApplication()
            }
            return instance!!
        }
    }
}
