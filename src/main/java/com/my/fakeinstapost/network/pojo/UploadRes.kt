/*
 * Gson fills this uploadImage reply; absent keys leave success false, the strings empty and userId
 * null, so callers must check userId for null.
 */
package com.my.fakeinstapost.network.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UploadRes {
    @SerializedName("success")
    @Expose
    var success: Boolean = false

    @SerializedName("userId")
    @Expose
    var userId: String? = null

    @SerializedName("contentType")
    @Expose
    var contentType: String = ""

    @SerializedName("errorMessage")
    @Expose
    var errorMessage: String = ""


}
