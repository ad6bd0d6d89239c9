/*
 * Declares a single reLogin action that runs from a given Activity.
 */
package com.welverio.smartcampus.common.proxy

import android.app.Activity

interface IReLogin {
    fun reLogin(context: Activity)
}
