/*
 * Groups face records under a title, with a type defaulting to 7.
 */
package com.welverio.smartcampus.features.mine

import com.welverio.smartcampus.common.net.api.response.FaceModel

data class GroupFaceModel(
    var groupTitle: String,
    var faceList: List<FaceModel>?,
    var type: Int? = 7
)
