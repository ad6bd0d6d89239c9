/*
 * Holds one face activation summary: a title, not-activated and authorized counts, an icon
 * resource and a progress background.
 */
package com.obvetro.atendance.activity

import android.graphics.drawable.Drawable

data class FaceAMBean(var activateTitle:String,
                      var notActivateNum: Int,
                      var authorizationNum:Int,
                      var icon:Int,
                      var progressBg:Drawable
) {
}
