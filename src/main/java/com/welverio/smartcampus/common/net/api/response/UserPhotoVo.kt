/*
 * Holds one personal album entry and makes it Parcelable by hand. writeToParcel and
 * createFromParcel must handle the fields in the same order, or every later field is read wrong.
 * Each nullable Int is written as a flag int, followed by the value only when it is present.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 个人相册实体类
 */
data class UserPhotoVo(
    var createTime: String? = null,
    var imgpath: String? = null,
    var sourceContent: String? = null,
    var sourceType: Int? = null,
    var type: Int? = null,
    var videoUrl: String? = null,
    var hid: Int? = null
) : Parcelable {
    /**
     * Only type 1 counts as video; null or any other value gives false.
     */
    fun isVideo(): Boolean {
        //（1 视频）
        return type != null && type == 1
    }

    /**
     * 获得sourceType映射名称
     */
    fun getSourceTypeName(): String {
        // Maps source types 1 to 6 to fixed display labels; null or any other value gives an empty
        // string.
        return when (sourceType) {
            1 -> {
                "聊天图片"
            }
            2 -> {
                "班级动态"
            }
            3 -> {
                "班级公告"
            }
            4 -> {
                "班级作业"
            }
            5 -> {
                "班级投票"
            }
            6 -> {
                "校园通知"
            }
            else -> {
                ""
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createTime)
        parcel.writeString(imgpath)
        parcel.writeString(sourceContent)
        // For example, sourceType 4 writes 1 and then 4, while null writes only 0.
        if (sourceType != null) {
            parcel.writeInt(1)
            parcel.writeInt(sourceType!!)
        } else {
            parcel.writeInt(0)
        }
        if (type != null) {
            parcel.writeInt(1)
            parcel.writeInt(type!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(videoUrl)
        if (hid != null) {
            parcel.writeInt(1)
            parcel.writeInt(hid!!)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserPhotoVo> {
        override fun createFromParcel(parcel: Parcel): UserPhotoVo {
            // Arguments are read in constructor order, which matches the write order. Each flag
            // read decides whether a second readInt follows for the value.
            val data0 = UserPhotoVo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
            return data0
        }

        override fun newArray(size: Int): Array<UserPhotoVo?> {
            return kotlin.arrayOfNulls(size)
        }
    }
}
