/*
 * Exposes card-binding data as LiveData, filled by callbacks from injected use cases. These use
 * cases fetch bound-card counts, per-group bound-card lists, single-user details, generated card
 * numbers and user lists, and they bind cards singly or in batches. Per-group lists are kept in a
 * map of LiveData keyed by group id, with -1 used for the teacher list. After a single bind
 * succeeds, the matching user's card count in those lists is raised in place instead of being
 * reloaded, while a successful batch bind reloads the overall count summary.
 */
package com.welverio.smartcampus.extensions.rainbow

import androidx.lifecycle.MutableLiveData

import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.rainbow.request.BatchBandCard
import com.welverio.smartcampus.common.feature.rainbow.response.BoundCardDetail
import com.welverio.smartcampus.common.feature.rainbow.response.GroupUserList
import com.welverio.smartcampus.common.feature.rainbow.response.UserBoundCardCount
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.extensions.rainbow.usecase.BatchBindCard
import com.welverio.smartcampus.extensions.rainbow.usecase.BindCard
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryBindCardDetail
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryBindCardDetailList
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryUserList
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryUsersCardBindList
import com.welverio.smartcampus.extensions.rainbow.usecase.RandomCardIsn

class BindCardViewModel
constructor(
    private val queryUsersCardBindList: QueryUsersCardBindList,
    private val queryBindCardDetailList: QueryBindCardDetailList,
    private val queryBindCardDetail: QueryBindCardDetail,
    private val randomCardIsn: RandomCardIsn,
    private val queryUserList: QueryUserList,
    private val batchBindCard: BatchBindCard,
    private val bindCard: BindCard
) : BaseViewModel() {
    // Holds the overall bound-card count summary; it is refreshed by loadUsersBindCardList and
    // again after a successful batch bind.
    val bindCardCountLiveData = MutableLiveData<DetailResult<UserBoundCardCount>>()
    val userCardCountDetail = MutableLiveData<DetailResult<BoundCardDetail>>()// 用户绑卡信息（带卡信息列表）
    val cardIsn = MutableLiveData<DetailResult<String>>()// 随机生成的用户卡号
    val userList = MutableLiveData<DetailResult<List<GroupUserList>>>()// 用户列表

    // groupId==-1  未分组
    private val groupBindCardDetailMap = mutableMapOf<Long, MutableLiveData<ListResult<GroupBindCardCountDetail>>>()

    fun loadUsersBindCardList() {
        queryUsersCardBindList(UseCase.None()) {
            handleDetail(bindCardCountLiveData, it, 0L)
        }
    }

    // For userType 1, the response's teacher list is mapped and stored under group key -1; any
    // other value maps the student list and stores it under classId. A null list becomes empty.
    // The existing ListResult is reused and refreshed, then reassigned so that observers receive
    // the new value.
    fun loadBindCardDetailList(classId: Long, userType: Int) {
        queryBindCardDetailList(QueryBindCardDetailList.Params(classId, userType)) {
            it.handle {
                val groupId = if (userType == 1) -1L else classId // 教师未分组
                val bindCardDetailLiveData = getGroupBindCardDetailLiveData(groupId)
                val listResult = bindCardDetailLiveData.value ?: ListResult<GroupBindCardCountDetail>()
                val dataSet = if (userType == 1) {//教师
                    it.teacher?.map { teacher -> GroupBindCardCountDetail.fromTeacherBoundCard(teacher) }
                } else {//学生
                    it.student?.map { student -> GroupBindCardCountDetail.fromClassBoundCard(student) }
                } ?: emptyList()
                listResult.refreshData(dataSet)
                bindCardDetailLiveData.value = listResult
            }
        }
    }

    // Looks up or supplies the LiveData for this group id in groupBindCardDetailMap through
    // getListLiveData.
    fun getGroupBindCardDetailLiveData(id: Long): MutableLiveData<ListResult<GroupBindCardCountDetail>> {
        return getListLiveData(groupBindCardDetailMap, id)
    }

    fun loadUserBindCardDetail(userId: Long, isTeacher: Boolean) {
        val userType = getUserType(isTeacher)
        queryBindCardDetail(QueryBindCardDetail.Params(userId, userType)) {
            // The userId is passed to handleDetail as the third argument, alongside the result.
            handleDetail(userCardCountDetail, it, userId)
        }
    }

    fun randomCardIsn(pageTag: Long, count: Int) {
        randomCardIsn(RandomCardIsn.Params(count)) {
            // pageTag is passed to handleDetail with the result, where the other loads pass 0L or
            // a user id.
            handleDetail(cardIsn, it, pageTag)
        }
    }

    fun loadUserList() {
        queryUserList(UseCase.None()) {
            handleDetail(userList, it, 0L)
        }
    }

    // When groupId is given, only that group's list is updated. When it is null, the first group
    // list containing userId is used, and nothing changes if no list has that user. The added
    // count is the number of card numbers, so binding two cards raises that user's cardCount by 2.
    fun bindCard(cardIsnList: List<String>, userId: Long, isTeacher: Boolean, groupId: Long? = null) {
        val userType = getUserType(isTeacher)
        bindCard(BindCard.Params(cardIsnList, userId, userType)) {
            it.handle {
                if (groupId == null) {
                    // 查找该用户所在分组
                    groupBindCardDetailMap.values.firstOrNull { liveData -> liveData.value?.dataSet?.any { it.userId == userId } == true }?.also {
                        updateBoundCardDetailList(it, userId, cardIsnList.size)
                    }
                } else {
                    val bindCardDetailLiveData = getGroupBindCardDetailLiveData(groupId)
                    updateBoundCardDetailList(bindCardDetailLiveData, userId, cardIsnList.size)
                }
            }
        }
    }

    // The current value must be non-null, since it is read with !!. The list is changed in place
    // and only reassigned when updateData returns true, so observers are notified only in that
    // case.
    private fun updateBoundCardDetailList(data: MutableLiveData<ListResult<GroupBindCardCountDetail>>, userId: Long, addCount: Int) {
        val listResult = data.value!!
        if (listResult.updateData({ it.userId == userId }, { it.cardCount += addCount })) {
            data.value = listResult
        }
    }

    /**
     * 批量绑卡
     */
    fun batchBindCard(bindRequest: List<BatchBandCard>) {
        batchBindCard(BatchBindCard.Params(bindRequest)) {
            it.handle {
                // Only the count summary is reloaded; the per-group lists keep their earlier
                // counts.
                if (it) loadUsersBindCardList()// 更新绑卡统计信息
            }
        }
    }

    // isTeacher true maps to 0 and false maps to 1; loadUserBindCardDetail and bindCard send this
    // value in their request params.
    private fun getUserType(isTeacher: Boolean) = if (isTeacher) 0 else 1

}
