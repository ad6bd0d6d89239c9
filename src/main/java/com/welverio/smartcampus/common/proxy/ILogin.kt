/*
 * ensureLogin takes an activity and gives a Bundle to onSuccess; by default useCache is true and
 * requestCode is LOGIN_REQUEST_CODE.
 */
package com.welverio.smartcampus.common.proxy

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

interface ILogin {
    fun ensureLogin(context: AppCompatActivity, useCache: Boolean = true, requestCode: Int = LOGIN_REQUEST_CODE, onSuccess: (Bundle) -> Unit = {})
}
