/*
 * Holds a logged-in user's account, password, token, avatar and device id, and lets it travel in a
 * Parcel through the CREATOR below.
 */
package com.welverio.smartcampus.features.login.feature

import android.os.Parcel
import android.os.Parcelable
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.KParcelable
import com.welverio.smartcampus.common.feature.user.response.UserToken

data class UserEntity(
    val account: String,//账号
    val password: String,//密码
    val token: String,//访问令牌
    val avatarUrl: String = String.empty(),//头像
    val deviceId: String = String.empty()//设备ID
) : KParcelable {


    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Same order as read by the Parcel constructor
        dest.writeString(account)
        dest.writeString(password)
        dest.writeString(token)
        dest.writeString(avatarUrl)
        dest.writeString(deviceId)
    }

    /**
     * Every field is read with !!, so a parcel holding a null string in any slot throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * Built from a token response: password is left empty, and avatar and device id take their
     * defaults.
     */
    constructor(user: UserToken) : this(user.account, String.empty(), user.token)

    companion object {
        // @JvmField exposes CREATOR as a static field, which Parcelable lookup requires.
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserEntity> {
            override fun createFromParcel(source: Parcel): UserEntity = UserEntity(source)
            override fun newArray(size: Int): Array<UserEntity?> = arrayOfNulls(size)
        }
    }
}
