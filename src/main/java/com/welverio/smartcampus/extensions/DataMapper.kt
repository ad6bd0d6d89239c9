/*
 * Flattens server records into one MultiItem list for the multi-type adapter. Each record becomes
 * a header row followed by child rows, such as images, vote options, video, likes, comments and
 * read counts. The child rows carry the record's id, so rows of one record can be grouped. The
 * mappers mutate the objects they are given, setting mItemType and mId in place, and those same
 * objects end up in the returned list. A null child list is skipped rather than treated as an
 * error.
 */
package com.welverio.smartcampus.extensions

import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.DynamicLikeCountData
import com.welverio.smartcampus.common.base.adapter.DynamicLikeData
import com.welverio.smartcampus.common.base.adapter.ImageData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.ReadData
import com.welverio.smartcampus.common.base.adapter.SelectorData
import com.welverio.smartcampus.common.base.adapter.VideoData
import com.welverio.smartcampus.common.extensions.comma
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.attendance.response.UserSchedulers
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNotice
import com.welverio.smartcampus.common.feature.dynamic.response.Dynamic
import com.welverio.smartcampus.common.feature.homework.response.Homework
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNotice
import com.welverio.smartcampus.common.feature.vote.response.Vote
import com.welverio.smartcampus.common.utils.DateFormatter

object DataMapper {
    /**
     * The two selector rows, 1002 for teachers and 1003 for students, are added even when both
     * schedule lists are null. The type field tells teacher entries (1) from student entries (0).
     */
    fun mapUserSchedulers(userSchedulers: UserSchedulers): MutableList<MultiItem> {
        val data = mutableListOf<MultiItem>()
        data.add(SelectorData(1002,"教师考勤","添加教师考勤"))
        userSchedulers.teacherScheduler?.forEach {
            it.mItemType = 34
            it.type = 1
            data.add(it)
        }

        data.add(SelectorData(1003,"学生考勤","添加学生考勤"))
        userSchedulers.studentScheduler?.forEach {
            it.mItemType = 34
            it.type = 0
            data.add(it)
        }
        return data
    }

    fun mapClassNoticeData(noticeList: MutableList<ClassNotice>): MutableList<MultiItem> {
        val data = mutableListOf<MultiItem>()
        noticeList.forEach {
            it.mItemType = 11
            // The header's mId copies its id so it shares a key with the ImageData and ReadData
            // rows that follow.
            it.mId = it.id
            data.add(it)
            it.images?.forEach { image ->
                data.add(ImageData(it.id, image))
            }
            // The timestamp is formatted through DateFormatter; the school-notice mapper passes
            // its time string through unchanged.
            data.add(ReadData(it.id, it.readCount, it.totalCount, DateFormatter.formatDateTime(it.timeStamp)))
        }
        return data
    }

    fun mapSchoolNoticeData(noticeList: MutableList<SchoolNotice>): MutableList<MultiItem> {
        val data = mutableListOf<MultiItem>()
        noticeList.forEach {
            it.mItemType = 11
            it.mId = it.id
            data.add(it)
            it.images?.forEach { image ->
                data.add(ImageData(it.id, image))
            }
            data.add(ReadData(it.id, it.readCount, it.totalCount, it.time))
        }
        return data
    }

    fun mapVoteData(list: MutableList<Vote>): MutableList<MultiItem> {
        val data = mutableListOf<MultiItem>()
        list.forEach {
            it.mItemType = 11
            it.mId = it.id
            data.add(it)
            val items = it.items.map { item ->
                item.mItemType = 16
                item.mId = it.id
                // A vote with no ballots gets progress 0, which avoids dividing by zero.
                if (it.count == 0) {
                    item.progress = 0
                } else {
                    // Progress is in hundredths of a percent, and integer division truncates it.
                    // For example, 3 of 8 votes gives 3 * 10000 / 8 = 3750, read as 37.50%.
                    item.progress = item.count * 10000 / it.count//保留两位小数
                }
                item
            }.toMutableList()
            data.addAll(items)
            // The status chooses the button label and is also stored as extras.
            data.add(ActionData(it.id, getTextByRoleAndStatus(it.status), extras = it.status))
        }
        return data
    }

    fun mapDynamicData(list: MutableList<Dynamic>): MutableList<MultiItem> {
        val data = mutableListOf<MultiItem>()
        list.forEach {
            it.mItemType = 11
            it.mId = it.id
            val mediaUrls = it.mediaUrls
            // A null mediaUrls leaves images null, so no image rows are added.
            it.images = mediaUrls?.split(String.comma())
            data.add(it)

            if (it.isImageType()) {
                it.images?.forEach { image ->
                    if (image.length > 0){
                        data.add(ImageData(it.id, image))
                    }
                }
            } else if (it.isVideoType()) {
                // Both videoCoverUrl and mediaUrls must be non-null here, because !! throws
                // NullPointerException on null.
                data.add(VideoData(it.id, it.videoCoverUrl!!, it.mediaUrls!!))
            }

            data.add(DynamicLikeCountData(it.id, it.likeCount, it.isLike()))
            if (it.likes != null) {
                data.add(DynamicLikeData(it.id, String.empty(), it.likes).also { data ->
                    data.generateContent()
                })
            }
            it.comments?.forEach {comment->
                comment.mItemType = 13
                // Comments are keyed by the parent dynamic's id, not their own.
                comment.mId = it.id
                data.add(comment)
            }
        }
        return data
    }
    fun mapHomeworkData(list: MutableList<Homework>): MutableList<MultiItem> {
        return mutableListOf()
    }
    /**
     * Per the inline comments, 0 means not yet voted, 1 means voted and 2 means closed. Any other
     * status falls back to the generic "view results" label.
     */
    private fun getTextByRoleAndStatus( status: Int): String {

            if (status == 0) {//未投票
                return "立即投票"
            } else if (status == 1) {//已投票
                return "已投票,查看结果"
            } else if (status == 2) {//截止投票
                return "投票截止,查看结果"
            }

        return "查看投票结果"
    }

}
