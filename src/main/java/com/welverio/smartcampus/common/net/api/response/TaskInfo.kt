/*
 * Carries one task record mapped from JSON by Gson and makes it Parcelable so it can be passed in
 * a Parcel. writeToParcel writes the constructor properties in declaration order. CREATOR's
 * createFromParcel reads them back in that same order and passes them by position to the
 * constructor, so the write order, the read order and the parameter list must change together.
 * Each nullable integer is written as a presence flag followed by its value.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 作业数据结构类
 */
data class TaskInfo(
        @SerializedName("className")
        var className: String? = null,
        @SerializedName("createTime")
        var createTime: String? = null,
        @SerializedName("cutOffTime")
        var cutOffTime: String? = null,
        @SerializedName("handInParentCount")
        var handInParentCount: Int? = 0,
        @SerializedName("isCommitted")
        var isCommitted: Int? = null,
        @SerializedName("isMyPublish")
        var isMyPublish: Int? = null,
        @SerializedName("isOnline")
        var isOnline: Int? = null,
        @SerializedName("parentHeadImgs")
        var parentHeadImgs: List<String>? = null,
        @SerializedName("subjectIconPath")
        var subjectIconPath: String? = null,
        @SerializedName("subjectName")
        var subjectName: String? = null,
        @SerializedName("taskContent")
        var taskContent: String? = null,
        @SerializedName("taskId")
        var taskId: Int? = null,
        @SerializedName("taskImages")
        var taskImages: MutableList<String>? = null,
        @SerializedName("teacherHeadImg")
        var teacherHeadImg: String? = null,
        @SerializedName("teacherId")
        var teacherId: Int? = null,
        @SerializedName("teacherName")
        var teacherName: String? = null,
        @SerializedName("uncorrectedCount")
        var uncorrectedCount: Int? = null,

        var classNameList: MutableList<String>? = null,//班级列表

        var subjectId: Int? = null//科目ID
) : Parcelable {

    // Declared in the class body, so it is not part of the data-class equals, hashCode, toString
    // or copy. writeToParcel does not write it, so an instance rebuilt by CREATOR has it null.
    var taskDate: String? = null//作业所属日期

    // The parcel holds only strings, ints and string lists, none of them file descriptors.
    override fun describeContents() = 0

    // 可空整数先写入 1/0 标记，非空时再写入数值
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeString accepts null and readString returns it as null, so strings need no presence
        // flag.
        writeString(className)
        writeString(createTime)
        writeString(cutOffTime)
        // Copied to a local because a mutable var property cannot be smart-cast to Int;
        // this@TaskInfo points at the property rather than the local being declared. For example,
        // 5 writes 1 then 5, and null writes only 0.
        val handInParentCount = this@TaskInfo.handInParentCount
        if (handInParentCount != null) {
            writeInt(1)
            writeInt(handInParentCount)
        } else {
            writeInt(0)
        }
        val isCommitted = this@TaskInfo.isCommitted
        if (isCommitted != null) {
            writeInt(1)
            writeInt(isCommitted)
        } else {
            writeInt(0)
        }
        val isMyPublish = this@TaskInfo.isMyPublish
        if (isMyPublish != null) {
            writeInt(1)
            writeInt(isMyPublish)
        } else {
            writeInt(0)
        }
        val isOnline = this@TaskInfo.isOnline
        if (isOnline != null) {
            writeInt(1)
            writeInt(isOnline)
        } else {
            writeInt(0)
        }
        // writeStringList writes -1 for a null list, which createStringArrayList turns back into
        // null, so null and empty lists stay distinct.
        writeStringList(parentHeadImgs)
        writeString(subjectIconPath)
        writeString(subjectName)
        writeString(taskContent)
        val taskId = this@TaskInfo.taskId
        if (taskId != null) {
            writeInt(1)
            writeInt(taskId)
        } else {
            writeInt(0)
        }
        writeStringList(taskImages)
        writeString(teacherHeadImg)
        val teacherId = this@TaskInfo.teacherId
        if (teacherId != null) {
            writeInt(1)
            writeInt(teacherId)
        } else {
            writeInt(0)
        }
        writeString(teacherName)
        val uncorrectedCount = this@TaskInfo.uncorrectedCount
        if (uncorrectedCount != null) {
            writeInt(1)
            writeInt(uncorrectedCount)
        } else {
            writeInt(0)
        }
        // Written last, matching their position at the end of the constructor.
        writeStringList(classNameList)
        val subjectId = this@TaskInfo.subjectId
        if (subjectId != null) {
            writeInt(1)
            writeInt(subjectId)
        } else {
            writeInt(0)
        }
    }

    companion object {
        /**
         * Exposes CREATOR as a static field on TaskInfo, which is where Android's Parcelable
         * machinery looks it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TaskInfo> = object : Parcelable.Creator<TaskInfo> {
            // Each argument is read in the order writeToParcel wrote it. For a flagged int, the
            // first readInt is the flag, and the value is read only when the flag is nonzero.
            // Moving one entry shifts every later read.
            override fun createFromParcel(source: Parcel): TaskInfo = TaskInfo(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) source.readInt() else null,
                    if (source.readInt() != 0) source.readInt() else null,
                    if (source.readInt() != 0) source.readInt() else null,
                    if (source.readInt() != 0) source.readInt() else null,
                    source.createStringArrayList(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) source.readInt() else null,
                    source.createStringArrayList(),
                    source.readString(),
                    if (source.readInt() != 0) source.readInt() else null,
                    source.readString(),
                    if (source.readInt() != 0) source.readInt() else null,
                    source.createStringArrayList(),
                    if (source.readInt() != 0) source.readInt() else null
            )

            // Returns an array of nulls of the requested size.
            override fun newArray(size: Int): Array<TaskInfo?> = arrayOfNulls(size)
        }
    }
}
