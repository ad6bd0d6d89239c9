/*
 * Keeps a soft reference to a Context; init must come before get, because the lateinit field is
 * unset until then.
 */
package com.wellarel.code.utils

import android.content.Context
import java.lang.ref.SoftReference

object GlobalContext {

    private lateinit var contextReference: SoftReference<Context>

    fun init(context: Context) {
        contextReference = SoftReference(context)
    }

    fun get(): Context? {
        // If the referent was cleared, the top activity's application context is cached again; the
        // result is null when neither exists.
        var context1 = contextReference.get()
        if (context1 != null) {
            return context1
        } else {
            //重新初始化contextReference
            val topActivity = ActivityHelper.getTopActivity()
            if (topActivity != null) {
                context1 = topActivity.applicationContext
                contextReference = SoftReference(topActivity.applicationContext)
            }
        }
        return context1
    }
}
