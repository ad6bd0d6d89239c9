/*
 * Describes a contact entry that Gson fills, reading the name from pname or sname and the avatar
 * from headimg or headImg; @Parcelize generates its Parcelable code, and getItemType returns type
 * as the multi-item row type, falling back to 0 when type is null.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IMParent(
    @SerializedName("cpid") val parentId: Long,
    @SerializedName(value = "pname", alternate = ["sname"]) val parentName: String,
    @SerializedName(value = "headimg", alternate = ["headImg"]) val avatarUrl: String?,
    @SerializedName("accid") val imId: String?,
    @SerializedName("uid") val userId: Long,
    @Expose val className: String? = null,
    @SerializedName("neverLogin") var neverLogin: Boolean? = false,
    @Expose val type: Int? = 0,
    @SerializedName("sex") var sex: Int? = 0
) : MultiItem() {

    override fun getItemType() = type ?: 0

}
