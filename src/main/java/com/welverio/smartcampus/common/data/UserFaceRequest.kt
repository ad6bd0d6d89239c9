package com.welverio.smartcampus.common.data

/**
 * Asks for the stored faces of one user; type is the face type, 1 for the user's own face.
 */
data class UserFaceRequest(val userId: Long,
                           val type: Int) {

    /**
     * myUserFace is null when the user has no face on record.
     */
    data class Face(val myUserFace: UserFace?)

    data class UserFace(val faceAccessUrl: String?)
}
