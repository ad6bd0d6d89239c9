/*
 * Holds one lazily built Retrofit client per service interface. HttpApiFactory builds each client
 * the first time it is read, and later reads reuse it. Each init...Async method wraps that first
 * read in an Observable that does the work on a computation thread and delivers the instance on
 * the Android main thread. The build only starts once the Observable is subscribed.
 */
package com.welverio.smartcampus.common.net.api

import com.wellarel.code.EnvironmentConfig
import com.wellarel.code.network.HttpApiFactory
import com.welverio.smartcampus.common.feature.user.UserService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object GlobalApiHolder {

    /**
     * Uses the factory's default base URL, unlike the APIs that pass EnvironmentConfig.getApiUrl().
     * That URL is read once on first access, and later changes do not reach the built instance.
     */
    val globalApi by lazy {
        HttpApiFactory.retrofitClient(GlobalApi::class.java)
    }

    val faceApi by lazy {
        // This base URL is read once, when the lazy is first evaluated.
        HttpApiFactory.retrofitClient(FaceApi::class.java, EnvironmentConfig.getApiUrl())
    }

    val userService by lazy {
        // Like globalApi, this passes no base URL to the factory.
        HttpApiFactory.retrofitClient(UserService::class.java)
    }

    fun initApiAsync(): Observable<GlobalApi> {
        // Observable.create defers the lazy read until subscription, and every subscriber receives
        // the same cached instance.
        return Observable.create<GlobalApi> { emitter ->
            emitter.onNext(globalApi)
            // If the factory throws, Observable.create routes the exception to onError, and the
            // lazy stays uninitialized, so a later read tries again.
            emitter.onComplete()
        }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun initFaceApiAsync(): Observable<FaceApi> {
        return Observable.create<FaceApi> { emitter ->
            emitter.onNext(faceApi)
            emitter.onComplete()
        }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 有效卡卡片api
     */
    val activeCardApi by lazy {
        HttpApiFactory.retrofitClient(ActiveCardApi::class.java,EnvironmentConfig.getApiUrl())
    }

    fun initActiveCardApiAsync():Observable<ActiveCardApi> {
        return Observable.create<ActiveCardApi> { emitter ->
            emitter.onNext(activeCardApi)
            emitter.onComplete()
        }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 校车定位api
     */
    val schoolBusApi by lazy {
        HttpApiFactory.retrofitClient(SchoolBusApi::class.java,EnvironmentConfig.getApiUrl())
    }

    fun initSchoolBusApiAsync():Observable<SchoolBusApi> {
        return Observable.create<SchoolBusApi> { emitter ->
            emitter.onNext(schoolBusApi)
            emitter.onComplete()
        }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
    }

    val newApi by lazy {
        // No async initializer exists here, so the first read builds the client on the calling
        // thread.
        HttpApiFactory.retrofitClient(NewApi::class.java, EnvironmentConfig.getApiUrl())
    }

}
