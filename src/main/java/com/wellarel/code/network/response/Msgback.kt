/*
 * Mutable record of a student relation with face data, notice state and expiry, made Parcelable so
 * it can travel in an Intent or Bundle.
 */
package com.wellarel.code.network.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Msgback(var ctime: String, var expiretime: String, var faceFeature: String,
                   var faceUrl: String, var hasFace: Boolean, var informed: Int, var relation: String,
                   var relationid: Int, var relationtype: Int, var studentuid: Int, var tgid: Int):Parcelable
