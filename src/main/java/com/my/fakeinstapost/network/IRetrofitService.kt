/*
 * Declares three multipart POST calls; the @Url argument replaces the base URL, and each returns a
 * Call that does nothing until enqueued or executed.
 */
package com.my.fakeinstapost.network

import com.my.fakeinstapost.network.pojo.CreateMaskRes
import com.my.fakeinstapost.network.pojo.UploadRes
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface IRetrofitService {
    @Multipart
    @POST
    fun createMask(
        @Url url: String,
        @Part("userId") userId: RequestBody,
        @Part("version") version: RequestBody,
        @Part("isPro") isPro: RequestBody
    ): Call<CreateMaskRes>

    @Multipart
    @POST
    fun removeMask(
        @Url url: String,
        @Part("userId") userId: RequestBody
    ): Call<CreateMaskRes>


    @Multipart
    @POST
    fun uploadImage(@Url url: String, @Part image: MultipartBody.Part): Call<UploadRes>
}
