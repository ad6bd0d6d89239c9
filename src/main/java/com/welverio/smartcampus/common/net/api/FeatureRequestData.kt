/*
 * Body for getFaceFeatureValue; only userId and schoolId are non-nullable.
 */
package com.welverio.smartcampus.common.net.api

data class FeatureRequestData  (
    var accessKeyId:String?,
    var accessKeySecret:String?,
    var faceUrl:String?,
    var securityToken:String?,
    var userId:String,
    var schoolId:String


)
