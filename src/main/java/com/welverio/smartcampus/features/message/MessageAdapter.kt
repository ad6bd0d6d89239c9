/*
 * Recycler adapter that renders a mixed message list by giving each item kind its own provider.
 * The MultiItemRvAdapter base calls registerItemProvider with a ProviderDelegate, and this class
 * registers ten providers on it. Each provider binds one kind of row: votes, homework, submitted
 * homework, class and school notices, dynamics with their comments and likes, applicants and
 * attendance.
 */
package com.welverio.smartcampus.features.message

import com.chad.library.adapter.base.util.ProviderDelegate
import com.welverio.smartcampus.common.base.adapter.MultiItemRvAdapter
import com.welverio.smartcampus.features.message.adapter.ApplicantItemProvider
import com.welverio.smartcampus.features.message.adapter.AttendanceItemProvider
import com.welverio.smartcampus.features.message.adapter.ClassNoticeItemProvider
import com.welverio.smartcampus.features.message.adapter.DynamicCommentItemProvider
import com.welverio.smartcampus.features.message.adapter.DynamicItemProvider
import com.welverio.smartcampus.features.message.adapter.DynamicLikeItemProvider
import com.welverio.smartcampus.features.message.adapter.HomeworkItemProvider
import com.welverio.smartcampus.features.message.adapter.HomeworkSubmittedItemProvider
import com.welverio.smartcampus.features.message.adapter.SchoolNoticeItemProvider
import com.welverio.smartcampus.features.message.adapter.VoteItemProvider

class MessageAdapter : MultiItemRvAdapter() {

    /**
     * A message kind whose provider is not registered here has nothing to render it, so each new
     * kind needs one more registerProvider call.
     */
    override fun registerItemProvider(delegate: ProviderDelegate) {
        with(delegate) {
            registerProvider(VoteItemProvider())
            registerProvider(HomeworkItemProvider())
            registerProvider(HomeworkSubmittedItemProvider())
            registerProvider(ClassNoticeItemProvider())
            registerProvider(SchoolNoticeItemProvider())
            registerProvider(DynamicItemProvider())
            registerProvider(DynamicCommentItemProvider())
            registerProvider(DynamicLikeItemProvider())
            registerProvider(ApplicantItemProvider())
            registerProvider(AttendanceItemProvider())
        }
    }

}
