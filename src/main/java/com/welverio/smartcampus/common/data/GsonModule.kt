/*
 * Holds one shared Gson instance, built on first access and then reused.
 */
package com.welverio.smartcampus.common.data

import com.google.gson.Gson

object GsonModule {

    val gson: Gson by lazy {
        Gson().newBuilder()
                .create()
    }

}
