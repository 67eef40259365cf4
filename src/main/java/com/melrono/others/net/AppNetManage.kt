/*
 * Builds API services. A shared OkHttp client adds the stored token to each request, and a Gson
 * Retrofit is cached per base URL.
 */
package com.melrono.others.net

import com.melrono.others.app.UserInfoManage
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit on OkHttp; the base URL is the system property api.base.url. The login token goes in
 * the "token" header.
 */
object AppNetManage {
    /**
     * Keyed by base URL, so changing the property later yields a new Retrofit instead of reusing
     * one built for the old URL.
     */
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    private val client by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = UserInfoManage.getInstance().userInfo.loginBean.token
                val request = chain.request()
                chain.proceed(
                    if (token.isEmpty()) request else request.newBuilder().header("token", token).build()
                )
            }
            .build()
    }

    @JvmStatic
    fun <T> getApi(service: Class<T>): T {
        val baseUrl = System.getProperty("api.base.url", "http://localhost:8090/")
        return retrofits.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }.create(service)
    }
}
