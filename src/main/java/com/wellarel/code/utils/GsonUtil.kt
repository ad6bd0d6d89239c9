/*
 * Parses JSON into typed objects and turns objects back into JSON through one shared Gson
 * instance. Parsing runs either on the caller's thread or in the background with a callback. Each
 * parse failure is logged with the GsonUtil class name as tag and yields null instead of throwing.
 */
package com.wellarel.code.utils

import android.os.AsyncTask
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

object GsonUtil {
    /**
     * Built on first access with default settings; by lazy synchronizes that first access, so
     * every caller shares one instance.
     */
    val gson: Gson by lazy {
        val builder = GsonBuilder()
        builder.create()
    }

    /**
     * T::class.java drops type arguments, so a List<Foo> comes back with Gson's own map elements
     * instead of Foo; the string block also runs in the background, inside the try.
     */
    inline fun <reified T> getObjectAsync(crossinline jsonStringBlock:   () -> String, crossinline success: (T?) -> Unit) {
        object : AsyncTask<Void, Void, T?>() {
            override fun doInBackground(vararg params: Void?): T? {
                return try {
                    gson.fromJson(jsonStringBlock(), T::class.java)
                } catch (e: Exception) {
                    LogUtil.e(GsonUtil, e.message)
                    null
                }
            }

            /**
             * Runs on the main thread, so success is called there even though parsing happened on
             * the pool.
             */
            override fun onPostExecute(result: T?) {
                success(result)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    inline fun <reified T> getObjectAsync(json:String?, crossinline success: (T?) -> Unit) {
        // Null or empty input calls success(null) at once on the caller's thread, before any
        // background work starts.
        if (TextUtils.isEmpty(json)){
            success(null)
            return
        }
        asyncTask({
                      try {
                          gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
                      } catch (e: Exception) {
                          LogUtil.e(GsonUtil, e.message)
                          null
                      }
                  },{
                      success(it)
                  })
    }

    inline fun <reified T> getObject(json: String): T? {
        return try {
            gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            LogUtil.e(this, "[getObject]" + e.message)
            null
        }
    }

    fun toJson(obj: Any?): String {
        return gson.toJson(obj)
    }
}
