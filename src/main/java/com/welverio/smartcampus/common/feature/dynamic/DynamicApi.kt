/*
 * Wraps DynamicService so that callers pass plain arguments instead of request bodies. Each method
 * packs its arguments into a request object, turns it into a JSON RequestBody through jsonRequest,
 * and hands it to the matching service method. The Retrofit Call that comes back has not been run
 * yet, so the caller chooses whether to execute or enqueue it. userClasses calls the service with
 * no body.
 */
package com.welverio.smartcampus.common.feature.dynamic

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.dynamic.request.ClassDynamicsRequest
import com.welverio.smartcampus.common.feature.dynamic.request.CommentRequest
import com.welverio.smartcampus.common.feature.dynamic.request.DeleteDynamicRequest
import com.welverio.smartcampus.common.feature.dynamic.request.DynamicLikeRequest
import com.welverio.smartcampus.common.feature.dynamic.request.DynamicsRequest
import com.welverio.smartcampus.common.feature.dynamic.request.PublishDynamicRequest
import com.welverio.smartcampus.common.feature.dynamic.request.ReplyCommentRequest
import com.welverio.smartcampus.common.feature.dynamic.response.Dynamic
import com.welverio.smartcampus.common.functional.jsonRequest
import okhttp3.RequestBody
import retrofit2.Call

/**
 * All requests go through the injected service, so its Retrofit setup decides the base URL and how
 * responses are converted.
 */
class DynamicApi constructor(private val service: DynamicService) {

    /**
     * classIds are strings even though other ids in this class are Long. The defaults are an empty
     * image list and String.empty() for both video fields, which are passed along unchanged.
     */
    fun publish(
        classIds: List<String>,
        content: String,
        type: Int,
        imageUrls: List<String> = emptyList(),
        videoCoverUrl: String = String.empty(),
        videoUrl: String = String.empty(),
    ): Call<Response<Unit>> = service.publish(PublishDynamicRequest(
        classIds = classIds,
        content = content,
        type = type,
        imageUrls = imageUrls,
        videoCoverUrl = videoCoverUrl,
        videoUrl = videoUrl
    ).jsonRequest())

    fun comment(
        dynamicId: Long,
        content: String,
    ): Call<Response<Unit>> = service.comment(CommentRequest(
        content = content,
        dynamicId = dynamicId
    ).jsonRequest())

    fun replyComment(
        dynamicId: Long,
        content: String,
        userId: Long,
    ): Call<Response<Unit>> = service.replyComment(ReplyCommentRequest(
        dynamicId = dynamicId,
        content = content,
        userId = userId
    ).jsonRequest())

    /**
     * page and pageSize are passed through without any range check.
     */
    fun myDynamics(
        page: Int,
        pageSize: Int,
    ): Call<Response<List<Dynamic>>> = service.myDynamics(DynamicsRequest(
        page = page,
        pageSize = pageSize
    ).jsonRequest())

    /**
     * like = true sends type 0 and like = false sends type 1; for example, like(5, false) sends
     * dynamicId 5 with type 1.
     */
    fun like(
        dynamicId: Long,
        like: Boolean,
    ): Call<Response<Unit>> = service.like(DynamicLikeRequest(
        dynamicId = dynamicId,
        type = if (like) 0 else 1
    ).jsonRequest())

    /**
     * The classId, page and pageSize arguments are passed through unchanged into
     * ClassDynamicsRequest.
     */
    fun classDynamics(
        classId: Long,
        page: Int,
        pageSize: Int,
    ): Call<Response<List<Dynamic>>> = service.classDynamics(ClassDynamicsRequest(
        classId = classId,
        page = page,
        pageSize = pageSize
    ).jsonRequest())

    fun userClasses(): Call<Response<List<ClassInfo>>> = service.userClasses()

    fun edit(
        body: RequestBody,
    ) {
        TODO("not implemented")
    }

    fun delete(
        dynamicId: Long,
    ): Call<Response<Unit>> = service.delete(DeleteDynamicRequest(
        /// 需要删除动态id
        dynamicId = dynamicId
    ).jsonRequest())
}
