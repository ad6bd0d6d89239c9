/*
 * A Retrofit interface whose methods each POST a RequestBody to a path under app-server/vote,
 * relative to the base URL, and return an unexecuted Call wrapping a Response. The caller builds
 * the body and runs the Call through execute or enqueue.
 */
package com.welverio.smartcampus.common.feature.vote

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.feature.vote.response.Vote
import com.welverio.smartcampus.common.feature.vote.response.VoteDetail
import com.welverio.smartcampus.common.feature.vote.response.VoteUsers
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface VoteService {
    /**
     * The payload is typed Any?, so no result fields are mapped for this call.
     */
    @POST("app-server/vote/teacherPushVote")
    fun publishVote(@Body body: RequestBody) : Call<Response<Any?>>

    @POST("app-server/vote/getVoteListByUser")
    fun classVoteList(@Body body: RequestBody) : Call<Response<List<Vote>>>

    @POST("app-server/vote/myPublishVoteList")
    fun myPublishedVoteList(@Body body: RequestBody) : Call<Response<List<Vote>>>

    @POST("app-server/vote/getVoteDetail")
    fun voteDetail(@Body body: RequestBody)  : Call<Response<VoteDetail>>

    @POST("app-server/vote/parentClickVote")
    fun vote(@Body body: RequestBody)  : Call<Response<Any?>>

    /**
     * The VoteUsers result matches the return type of VoteRepository.voteUserStatus, though the
     * method names differ.
     */
    @POST("app-server/vote/getClassVoteListByCid")
    fun votedUserStatus(@Body body: RequestBody)  : Call<Response<VoteUsers>>

    @POST("app-server/vote/deleteVoteDetail")
    fun deleteVote(@Body body: RequestBody)  : Call<Response<Any?>>

    @POST("app-server/vote/getVoteItemDetail")
    fun voteItemDetail(@Body body: RequestBody)  : Call<Response<List<String>>>
}
