/*
 * Holds one message item from a list response, filled by Gson through the SerializedName keys, and
 * lets it pass between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must handle fields in the same order: createTime, icardRecord,
 * messageId, msgContent, msgType, studentUid, mapBitmap, refreshSite. getItemType exposes msgType
 * so a multi-item list adapter can pick a view for each message type.
 */
package com.welverio.smartcampus.common.net.api.response

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetMessageListRsp(
    @SerializedName("createTime")
    var createTime: String? = null,
    @SerializedName("icardRecord")
    var icardRecord: IcardRecord? = null,
    @SerializedName("messageId")
    var messageId: Int? = null, // 消息编号
    @SerializedName("msgContent")
    var msgContent: String? = null, // 消息内容
    @SerializedName("msgType")
    var msgType: Int = -1, // 消息类型
    @SerializedName("studentUid")
    var studentUid: Int? = null,
    @Expose
    var mapBitmap: Bitmap? = null,
    @Expose
    var refreshSite: Boolean? = false
) : MultiItemEntity, Parcelable {
    /**
     * With the default of -1, an item whose JSON lacks msgType reports type -1 to the adapter.
     */
    override fun getItemType(): Int = msgType

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createTime)
        // Nullable values are preceded by a presence flag (1 present, 0 absent)
        this.icardRecord?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        this.messageId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(msgContent)
        // msgType is non-null, so it is written bare with no flag, and the reader takes it with
        // one readInt.
        parcel.writeInt(msgType)

        this.studentUid?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        this.mapBitmap?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        this.refreshSite?.let {
            parcel.writeInt(1)
            // refreshSite takes two ints: true writes 1,1, false writes 1,0, and null writes a
            // lone 0.
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }


    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GetMessageListRsp> {
        /**
         * Reads back in the exact write order. Each takeIf turns a 0 flag into null and skips the
         * value read, so a flag of 1 followed by 42 gives messageId 42.
         */
        override fun createFromParcel(parcel: Parcel): GetMessageListRsp {
            return GetMessageListRsp(
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { IcardRecord.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                parcel.readInt().takeIf {
                    it != 0
                }?.let { Bitmap.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }
            )
        }

        override fun newArray(size: Int): Array<GetMessageListRsp?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetMessageListRsp> = Creator()
    }
}
