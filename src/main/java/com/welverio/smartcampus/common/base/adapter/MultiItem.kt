/*
 * Describes one row of a multi-type list. getItemType returns mItemType, and the adapter uses that
 * value to pick the provider that draws the row. spanSize, mId, marginRect and mParentId are
 * carried along with it. The class implements Parcelable, so writeToParcel and CREATOR must handle
 * the same fields in the same order. The companion object holds the view-type and id constants
 * that the subclasses and providers share.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

@Deprecated("do not use it! ")
open class MultiItem(
        var mItemType: Int = VIEW_TYPE_CONTENT,
        val spanSize: Int = 0,
        var mId: Long = 0L,
        var marginRect: Rect? = null,
        var mParentId: Long = 0L
) : MultiItemEntity, Parcelable {

    override fun getItemType(): Int = mItemType

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes only the five base fields in a fixed order: type, span, id, optional rect, parent id.
     * The subclasses shown here add nothing to the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(mItemType)
        writeInt(spanSize)
        writeLong(mId)
        // A nullable Rect gets a flag first: 1 followed by the Rect, or 0 on its own. The reader
        // checks this flag to know whether a Rect follows.
        marginRect?.let {
            writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: writeInt(0)

        writeLong(mParentId)
    }

    companion object {
        /**
         * These values run from 10 to 47 and are all distinct. A provider's viewType() must equal
         * the mItemType that its data class sets, for example TipsItemProvider and TipData both
         * use VIEW_TYPE_TIPS (25).
         */
        const val VIEW_TYPE_MEDIA = 10
        const val VIEW_TYPE_CONTENT = 11
        const val VIEW_TYPE_IMAGE = 12
        const val VIEW_TYPE_COMMENT = 13
        const val VIEW_TYPE_EXTRA = 14
        const val VIEW_TYPE_VOTED_ITEM = 15
        const val VIEW_TYPE_VOTING_ITEM = 16
        const val VIEW_TYPE_VOTE_COUNT = 17
        const val VIEW_TYPE_ACTION = 18
        const val VIEW_TYPE_VIDEO = 19
        const val VIEW_TYPE_LIKE = 20
        const val VIEW_TYPE_EDIT = 21
        const val VIEW_TYPE_SELECTOR = 22
        const val VIEW_TYPE_CHECK = 23
        const val VIEW_TYPE_EDIT_ITEM = 24
        const val VIEW_TYPE_TIPS = 25
        const val VIEW_TYPE_PARENT = 26
        const val VIEW_TYPE_CHILD = 27
        const val VIEW_TYPE_USER = 28
        const val VIEW_TYPE_DEPARTMENT = 29
        const val VIEW_TYPE_CLASS = 30
        const val VIEW_TYPE_CLICKABLE = 31
        const val VIEW_TYPE_USER_DESC = 32
        const val VIEW_TYPE_EXTRA2 = 33
        const val VIEW_TYPE_ATTENDANCE = 34
        const val VIEW_TYPE_APPLICANT = 35
        const val VIEW_TYPE_VOTE = 36
        const val VIEW_TYPE_HOMEWORK = 37
        const val VIEW_TYPE_CLASS_NOTICE = 38
        const val VIEW_TYPE_SCHOOL_NOTICE = 39
        const val VIEW_TYPE_SYSTEM = 40
        const val VIEW_TYPE_DYNAMIC = 41
        const val VIEW_TYPE_OTHER_SCHOOL = 42
        const val VIEW_TYPE_SUBMITTED_HOMEWORK = 43
        const val VIEW_TYPE_DYNAMIC_LIKE = 44
        const val VIEW_TYPE_DYNAMIC_COMMENT = 45
        const val VIEW_TYPE_TEACHER = 46
        const val VIEW_TYPE_STUDENT = 47

        const val ID_ADD_MEDIA = 1000L
        const val ID_ADD_ITEM = 1001L
        const val ID_ADD_TEACHER = 1002L
        const val ID_ADD_CLASS = 1003L

        @JvmField
        val CREATOR: Parcelable.Creator<MultiItem> = object : Parcelable.Creator<MultiItem> {
            // Reads the values back in the order writeToParcel wrote them and always builds a base
            // MultiItem.
            override fun createFromParcel(source: Parcel): MultiItem = source.run {
                MultiItem(
                        readInt(),
                        readInt(),
                        readLong(),
                        if (readInt() != 0) Rect.CREATOR.createFromParcel(this) else null,
                        readLong())
            }

            override fun newArray(size: Int): Array<MultiItem?> = arrayOfNulls(size)
        }
    }
}
