package com.wellarel.code.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The app's key-value store: one SharedPreferences file; objects are kept as JSON.
 */
object SPUtils {
    private const val SP_NAME = "smart_campus"
    private val gson = Gson()

    lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun getString(key: String, defValue: String = ""): String = sp.getString(key, defValue) ?: defValue

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun commitBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).commit()

    fun getBoolean(key: String, defValue: Boolean = false) = sp.getBoolean(key, defValue)

    fun commitInt(key: String, value: Int) = sp.edit().putInt(key, value).commit()

    fun getInt(key: String, defValue: Int = 0) = sp.getInt(key, defValue)

    fun putObjectSync(key: String, value: Any?) = sp.edit().putString(key, gson.toJson(value)).commit()

    fun putObjectAsync(key: String, value: Any?) = sp.edit().putString(key, gson.toJson(value)).apply()

    fun <T> getObject(key: String, clazz: Class<T>): T? = sp.getString(key, null)?.let { gson.fromJson(it, clazz) }

    fun <T> getObject(key: String, typeToken: TypeToken<T>): T? =
        sp.getString(key, null)?.let { gson.fromJson<T>(it, typeToken.type) }

    /**
     * Reads on io and delivers on the main thread; nothing stored completes without a value.
     */
    fun <T> getObjAsync(key: String, typeToken: TypeToken<T>): Observable<T> =
        Observable.create<T> { emitter ->
            getObject(key, typeToken)?.let { emitter.onNext(it) }
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
