package com.wellarel.code.network

import com.wellarel.code.EnvironmentConfig
import com.wellarel.code.utils.SPUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Header name kept lowercase, as HTTP header names are case-insensitive.
 */
const val ENCODING = "content-encoding"

/**
 * Header that carries the login token to the gateway.
 */
const val TOKEN_HEADER = "token"

/**
 * Builds the RxJava and Call based gateway APIs. They share one client, which sends the token
 * saved under key_user_token, when there is one, with every request.
 */
object HttpApiFactory {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = SPUtils.getString("key_user_token")
                if (token.isNullOrEmpty()) chain.proceed(chain.request())
                else chain.proceed(chain.request().newBuilder().header(TOKEN_HEADER, token).build())
            }
            .build()
    }

    /**
     * The default base URL is read when this is called, so it follows EnvironmentConfig,
     * including the smartcampus.gateway system property.
     */
    fun <T> retrofitClient(clazz: Class<T>, baseUrl: String = EnvironmentConfig.getApiUrl()): T {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(clazz)
    }
}
