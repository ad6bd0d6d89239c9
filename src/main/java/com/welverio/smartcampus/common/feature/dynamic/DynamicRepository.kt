/*
 * Defines the dynamic feature's contract in terms of Either<Failure, T> instead of Retrofit calls,
 * so an implementation runs each request and reports either a Failure or a result. Actions return
 * Boolean, while list queries return a nullable list. Parameters match DynamicApi, except that
 * edit takes no arguments. Default values declared here are used by callers of the interface, and
 * under Kotlin's rules an override cannot declare defaults of its own.
 */
package com.welverio.smartcampus.common.feature.dynamic

import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.dynamic.response.Dynamic
import com.welverio.smartcampus.common.functional.Either

interface DynamicRepository {

    /**
     * The listOf() default here and emptyList() in DynamicApi both give an empty list.
     */
    fun publish(
        classIds: List<String>,
        content: String,
        type: Int,
        imageUrls: List<String> = listOf(),
        videoCoverUrl: String = String.empty(),
        videoUrl: String = String.empty(),
    ): Either<Failure, Boolean>

    fun comment(
        dynamicId: Long,
        content: String,
    ): Either<Failure, Boolean>

    fun replyComment(
        dynamicId: Long,
        content: String,
        userId: Long,
    ): Either<Failure, Boolean>

    /**
     * A successful result may carry a null list, so callers must handle null as well as an empty
     * list.
     */
    fun myDynamics(
        page: Int,
        pageSize: Int,
    ): Either<Failure, List<Dynamic>?>

    fun like(
        dynamicId: Long,
        like: Boolean,
    ): Either<Failure, Boolean>

    fun classDynamics(
        classId: Long,
        page: Int,
        pageSize: Int,
    ): Either<Failure, List<Dynamic>?>

    fun userClasses(): Either<Failure, List<ClassInfo>?>

    fun edit(): Either<Failure, Boolean>

    fun delete(
        dynamicId: Long,
    ): Either<Failure, Boolean>
}
