/*
 * Flattens teacher and student card-binding records into one per-user card-count type, with a
 * companion factory for each source.
 */
package com.welverio.smartcampus.extensions.rainbow

import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.rainbow.response.StudentBoundCard
import com.welverio.smartcampus.common.feature.rainbow.response.TeacherBoundCard

/**
 * cardCount is the only mutable field, so it can change after construction. Because this is a data
 * class, such a change also alters equals and hashCode results.
 */
data class GroupBindCardCountDetail(
        var cardCount: Int,
        val avatarUrl: String?,
        val userId: Long,
        val username: String,
        val userType: Int
) {
    companion object {
        fun fromTeacherBoundCard(boundCard: TeacherBoundCard): GroupBindCardCountDetail {
            return GroupBindCardCountDetail(
                    boundCard.cardCount,
                    boundCard.avatarUrl,
                    boundCard.teacherId,
                    boundCard.teacherName,
                    boundCard.userType)
        }

        /**
         * Student records supply no avatar, so avatarUrl is set to String.empty() rather than
         * null.
         */
        fun fromClassBoundCard(boundCard: StudentBoundCard): GroupBindCardCountDetail {
            return GroupBindCardCountDetail(
                    boundCard.cardCount,
                    String.empty(),
                    boundCard.studentId,
                    boundCard.studentName,
                    boundCard.userType)
        }
    }
}
