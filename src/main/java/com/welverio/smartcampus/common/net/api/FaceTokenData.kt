/*
 * Body for getFaceFeatureValueToken: a face image URL and its user id.
 */
package com.welverio.smartcampus.common.net.api

data class FaceTokenData (
    var url:String,
    var userId:String
)
