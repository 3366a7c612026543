/*
 * Holds one OkHttpClient, built once in init, that every caller of the lazily created instance
 * shares.
 */
package com.my.fakeinstapost.network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class HttpClientController {
    private val okHttpClient: OkHttpClient

   val  httpClient: OkHttpClient
        get() = okHttpClient

    companion object {
        val instance by lazy(LazyThreadSafetyMode.NONE) {
            HttpClientController()
        }
    }

    init {

        // A call may wait up to five minutes per read or write, but only 30 seconds to connect.
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
        okHttpClient = client.build()
    }
}
