/*
 * Opens the system dialer with the number filled in as a tel: URI, leaving the user to place the
 * call.
 */
package com.wellarel.scdk.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 拨打电话
 */
object MakingCallUtil {
    fun ringUp(phoneNumber: String,context:Context){
        val intent = Intent()
        val uri = Uri.parse("tel:$phoneNumber")
        intent.action = "android.intent.action.DIAL"
        intent.data = uri
        context.startActivity(intent)
    }
}
