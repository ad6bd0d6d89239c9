/*
 * Turns the constructor's JSON into a PushTrackPoint with the shared Gson. A parse exception is
 * logged and yields null instead of propagating.
 */
package com.wellarel.scdk.admin

import com.wellarel.code.utils.GsonUtil
import com.wellarel.code.utils.LogUtil
import com.google.gson.reflect.TypeToken

class PushTrackPointParser(private val json: String) : () -> PushTrackPoint? {

    override fun invoke(): PushTrackPoint? {
        return try {
            GsonUtil.gson.fromJson(json, object : TypeToken<PushTrackPoint>() {}.type)
        } catch (e: Exception) {
            LogUtil.e(GsonUtil, e.message)
            null
        }
    }

}
