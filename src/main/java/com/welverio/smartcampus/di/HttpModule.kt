/*
 * Hilt module, installed in the application component, that builds two singleton OkHttpClient
 * bindings told apart by qualifier annotations, plus the Retrofit-backed NetInterface. Injection
 * sites must name a qualifier to get either client, because both provide the same type.
 * NetInterface is built on the client qualified by AuthInterceptorOkHttpClient. Its requests
 * therefore pass through AuthInterceptor, NetInterceptor and the logging interceptor. One lazily
 * created Gson instance is shared by the converter factory.
 */
package com.welverio.smartcampus.di

import com.welverio.smartcampus.BuildConfig
import com.welverio.smartcampus.net.AuthInterceptor
import com.welverio.smartcampus.net.Environment
import com.welverio.smartcampus.net.NetInterceptor
import com.welverio.smartcampus.net.NetInterface
import com.welverio.smartcampus.net.NetworkResponseAdapterFactory
import com.welverio.smartcampus.net.OtherInterceptor
import com.google.gson.Gson
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ApplicationComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 有关http的依赖
 */
@Module
@InstallIn(ApplicationComponent::class)
object HttpModule {
    val gson: Gson by lazy {
        Gson().newBuilder().create()
    }


    @AuthInterceptorOkHttpClient
    @Provides
    @Singleton
    @JvmStatic
    fun provideAuthInterceptorOKHttpClient(authInterceptor: AuthInterceptor): OkHttpClient {
        // Application interceptors run in the order added, so AuthInterceptor acts before logging.
        // NetInterceptor is a network interceptor, so it runs for each actual network request.
        // Limiting protocols to HTTP/1.1 stops HTTP/2 from being negotiated.
        return OkHttpClient.Builder()
                .addInterceptor(authInterceptor)
                .addNetworkInterceptor(NetInterceptor())
                .addInterceptor(providerLoggingInterceptor())
                .protocols(arrayListOf(Protocol.HTTP_1_1))
                .build()
    }


    @OtherInterceptorOkHttpClient
    @Provides
    @Singleton
    @JvmStatic
    fun provideOtherInterceptorOKHttpClient(otherInterceptor: OtherInterceptor): OkHttpClient {
        // All three are application interceptors and run in the order otherInterceptor,
        // NetInterceptor, HttpLoggingInterceptor. HttpLoggingInterceptor's level defaults to NONE,
        // so it logs nothing unless a level is set.
        return OkHttpClient.Builder()
                .addInterceptor(otherInterceptor)
                .addInterceptor(NetInterceptor())
                .addInterceptor(HttpLoggingInterceptor())
                .build()
    }


    @Provides
    @Singleton
    @JvmStatic
    fun provideUserService(@AuthInterceptorOkHttpClient okHttpClient: OkHttpClient): NetInterface {
        // Retrofit requires the base URL's path to end in '/'. NetworkResponseAdapterFactory
        // decides how NetInterface return types are adapted.
        return Retrofit.Builder()
                .baseUrl(Environment.BASE_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(NetworkResponseAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(NetInterface::class.java)
    }


    /**
     * Output is enabled only when the build type is exactly "dev". Any other build type builds the
     * interceptor but logs nothing.
     */
    private fun providerLoggingInterceptor(): LoggingInterceptor {
        return LoggingInterceptor.Builder()
                .loggable(BuildConfig.BUILD_TYPE == "dev")
                .setLevel(Level.BASIC)
                .log(3)
                .request("Request3.0")
                .response("Response3.0")
                .addHeader("version", "3.1.0")
                .build()
    }


}
