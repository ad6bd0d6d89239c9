/*
 * Declares Injection with getLoginRepository, which takes a Context and returns Unit.
 */
package com.welverio.smartcampus.common.utils

import android.content.Context

object Injection {

    fun getLoginRepository(context: Context) {

    }
}
