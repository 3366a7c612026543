/*
 * Wraps one private SharedPreferences file, named postpref, behind static helpers: key constants
 * name the stored values, write helpers save strings or booleans, readers fall back to a default,
 * and clearAll wipes the file. Each call looks the file up again through the application instance,
 * so that instance must exist first.
 */
package com.my.scratchandwin.other

import android.content.Context
import android.content.SharedPreferences
import com.my.fakeinstapost.MyApplication

class MyPreference {

    companion object {
        private fun get(): SharedPreferences {
            return MyApplication.instance()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
        const val KEY_IMAGE_PATH = "KEY_IMAGE_PATH"
        const val KEY_IMAGE_MASK_PATH = "KEY_IMAGE_MASK_PATH"
        const val KEY_USERNAME="KEY_USERNAME"
        const val KEY_PROFILE="KEY_PROFILE"
        const val KEY_LIKEDPERSON="KEY_LIKEDPERSON"
        const val KEY_IMAGE_ID="KEY_IMAGE_ID"
        const val KEY_SAVED_IMAGE="KEY_SAVED_IMAGE"
        const val KEY_LIKEDCOUNT="KEY_LIKEDCOUNT"
        const val KEY_COMMENTCOUNT="KEY_COMMENTCOUNT"
        const val KEY_CAPTION="KEY_CAPTION"
        const val KEY_FIRST_TIME_SLIDER_SHOWN = "KEY_FIRST_TIME_SLIDER_SHOWN"
        const val KEY_LOCATION="KEY_LOCATION"
        const val KEY_RATING_DIALOG="KEY_RATING_DIALOG"

        private const val PREFS_NAME = "postpref"

        fun writeSharedPreferences(key: String, value: String) {
            val editor = get().edit()
            editor.putString(key, value)
            editor.apply()
        }


        fun writeSharedPreferencesBool(key: String, value: Boolean) {
            get().edit().putBoolean(key, value).apply()
        }

        fun getAppPrefString(key: String): String {
            // Returns the empty string for a missing key; the !! relies on that non-null default.
            return get().getString(key, "")!!
        }

        fun getAppPrefBool(key: String, default_value: Boolean): Boolean{
            return get().getBoolean(key, default_value)
        }

        /**
         * commit writes to disk before returning, unlike the apply used by the writers.
         */
        fun clearAll() {
            get().edit().clear().commit()
        }
    }
}
