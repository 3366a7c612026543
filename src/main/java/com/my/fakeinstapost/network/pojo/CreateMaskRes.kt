/*
 * Gson fills this reply of createMask and removeMask; keys missing from the JSON keep the defaults
 * false and empty.
 */
package com.my.fakeinstapost.network.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateMaskRes {
    @SerializedName("sourceCached")
    @Expose
    var isSourceCached: Boolean = false

    @SerializedName("success")
    @Expose
    var success: Boolean = false

    @SerializedName("errorMessage")
    @Expose
    var errorMessage = ""


}
