/*
 * Builds one Retrofit client over the shared OkHttpClient and exposes its IRetrofitService
 * implementation; the init block sets the lateinit field before service can be read, and replies
 * are parsed by Gson and delivered on the main thread.
 */
package com.my.fakeinstapost.network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WebService {

    private lateinit var iRetrofitService: IRetrofitService
    val service: IRetrofitService
    get() = iRetrofitService


    companion object {
        val instance by lazy(LazyThreadSafetyMode.NONE) {
            WebService()
        }
    }

     init {
    init("https://www.google.com/")
    }

    private fun init(baseUrl: String) {
        iRetrofitService = createRetrofit(baseUrl).create(IRetrofitService::class.java)
    }

    private fun createRetrofit(baseUrl: String): Retrofit {
        // Reuses the single client from HttpClientController, so both share its timeouts and
        // connection pool.
        val httpClient = HttpClientController.instance.httpClient
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            // Answers on the main thread, as Retrofit does on a device, wherever the app runs.
            .callbackExecutor(Handler(Looper.getMainLooper())::post)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
