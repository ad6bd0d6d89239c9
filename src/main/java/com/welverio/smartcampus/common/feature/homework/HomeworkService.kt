package com.welverio.smartcampus.common.feature.homework

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.feature.homework.response.CommentStatus
import com.welverio.smartcampus.common.feature.homework.response.Homework
import com.welverio.smartcampus.common.feature.homework.response.HomeworkDetail
import com.welverio.smartcampus.common.feature.homework.response.HomeworkSubject
import com.welverio.smartcampus.common.feature.homework.response.HomeworkSubmitStatus
import com.welverio.smartcampus.common.feature.homework.response.SubmittedHomework
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every endpoint is a POST, even getSubjectList, which sends no body at all. The others take a
 * ready-built RequestBody, so turning the request classes into that body falls to the caller.
 * Endpoints typed Response<Any> have no payload worth reading, so only whether the call succeeded
 * matters. The matching repository methods report this as a Boolean.
 */
interface HomeworkService {
    /**
     * 获取班级作业列表
     */
    @POST("app-server/task/getTaskListByUser")
    fun getHomeworkList(@Body body: RequestBody): Call<Response<List<Homework>>>

    /**
     * 获取作业详情
     */
    @POST("app-server/task/getTaskDetail")
    fun getHomeworkDetail(@Body body: RequestBody): Call<Response<HomeworkDetail>>

    /**
     * 获取作业评论状态列表
     */
    @POST("app-server/task/teacheCommentTaskList")
    fun getCommentHomeworkStatusList(@Body body: RequestBody): Call<Response<List<CommentStatus>>>

    /**
     * 发布作业
     */
    @POST("app-server/task/addTaskData")
    fun publish(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 获取我发布的作业
     */
    @POST("app-server/task/myPublishTaskList")
    fun getMyPublishedHomework(@Body body: RequestBody): Call<Response<List<Homework>>>

    /**
     * 获取作业提交状态
     */
    @POST("app-server/task/getCommitTaskDetailList")
    fun getSubmitUserStatusList(@Body body: RequestBody): Call<Response<HomeworkSubmitStatus>>

    /**
     * 获取学生提交的作业
     */
    @POST("app-server/task/getStudentTaskListById")
    fun getStudentSubmittedHomework(@Body body: RequestBody): Call<Response<List<SubmittedHomework>>>

    /**
     * 获取科目列表
     */
    @POST("app-server/task/getTaskList")
    fun getSubjectList(): Call<Response<List<HomeworkSubject>>>

    /**
     * 删除科目
     */
    @POST("app-server/task/deleteTaskSubject")
    fun deleteSubject(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 添加科目
     */
    @POST("app-server/task/addTaskSubject")
    fun addSubject(@Body body: RequestBody): Call<Response<HomeworkSubject>>

    /**
     * 删除作业
     */
    @POST("app-server/task/deleteTaskData")
    fun deleteHomework(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 纠正作业
     */
    @POST("app-server/task/teacherCommentTask")
    fun commentHomework(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 家长已读作业
     */
    @POST("app-server/task/parentReadTask")
    fun readHomework(@Body body: RequestBody): Call<Response<Any>>

    /**
     * 家长提交作业
     */
    @POST("app-server/task/parentCommitTask")
    fun submitHomework(@Body body: RequestBody): Call<Response<Any>>
}
