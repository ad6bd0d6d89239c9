/*
 * Loads groups, group detail, parent contacts and visible teachers through injected use cases, and
 * publishes each result into its own LiveData for the screen to observe. Each use case is called
 * with a callback that hands its result to a BaseViewModel helper together with the matching
 * LiveData. An invite passes handle a step that reloads the affected group's detail. Group
 * creation passes a step that marks the current groupList model dirty instead of refetching the
 * list. The selected users are kept in one mutable list that is cleared and refilled on each
 * update.
 */
package com.welverio.smartcampus.contacts.feature.groups

import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.response.Group
import com.welverio.smartcampus.common.feature.contacts.response.GroupInfo
import com.welverio.smartcampus.common.feature.contacts.response.IMUser
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.utils.IdentifyUtil
import com.welverio.smartcampus.contacts.data.DataEngine
import com.welverio.smartcampus.contacts.feature.usecase.CreateGroup
import com.welverio.smartcampus.contacts.feature.usecase.GetContactsList
import com.welverio.smartcampus.contacts.feature.usecase.GetGroupDetail
import com.welverio.smartcampus.contacts.feature.usecase.GetGroupList
import com.welverio.smartcampus.contacts.feature.usecase.InviteToGroup
import com.welverio.smartcampus.contacts.feature.usecase.QueryTeacherListByUser
import com.netease.nim.uikit.api.NimUIKit

class GroupViewModel(private val getGroupDetail: GetGroupDetail,
                     private val getGroupList: GetGroupList,
                     private val getParentList: GetContactsList,
                     private val inviteToGroup: InviteToGroup,
                     private val createGroup: CreateGroup,
                     private val queryTeacherListByUser: QueryTeacherListByUser) : BaseViewModel() {
    val groupList: MutableLiveData<ListResult<Group>> = MutableLiveData()
    val groupDetail: MutableLiveData<DetailResult<GroupInfo>> = MutableLiveData()
    val parentList: MutableLiveData<ListResult<MultiItemEntity>> = MutableLiveData()
    val teacherList = MutableLiveData<ListResult<TeacherGradeVo>>()

    /**
     * Holds the current selection; setSelectedUsers keeps reusing whatever list instance is
     * already stored here.
     */
    var mSelectedUsers:MutableLiveData<MutableList<IMUser>> = MutableLiveData()
    fun loadVisibleTeacherList(){
        queryTeacherListByUser(UseCase.None()){
            handleLoadList(teacherList, it, true)
        }
    }

    fun setSelectedUsers(users: List<IMUser>) {
        // When a value exists, the same list object is cleared, refilled and set again, so
        // observers get the same instance back; only with no value yet is a new list created.
        val list = mSelectedUsers.value?: mutableListOf()
        list.clear()
        list.addAll(users)
        mSelectedUsers.value = list
    }

    fun loadGroupList() {
        getGroupList(UseCase.None()) {
            handleList(groupList, it) { model, data ->
                model.refreshData(data)
                true
            }
        }
    }

    /**
     * The first Params argument is always 0, and page == 1 is passed on as a flag:
     * loadParentList() sends page 1 with size 50 and the flag true, while loadParentList(2) sends
     * page 2 with the flag false.
     */
    fun loadParentList(page: Int = 1, pageSize: Int = 50) {
        getParentList(GetContactsList.Params(0, page, pageSize)) {
            handleMapList(parentList, it, 0L, page == 1) { data ->
                // Only the first contact entry is expanded into parent items
                if (data.isNotEmpty()) {
                    DataEngine.mapParents(data[0])
                } else {
                    emptyList()
                }
            }
        }
    }

    fun loadGroupDetail(groupId: String) {
        getGroupDetail(GetGroupDetail.Params(groupId)) {
            // Passes the result along with a value derived from groupId by IdentifyUtil.hashCode.
            handleDetail(groupDetail, it, IdentifyUtil.hashCode(groupId))
        }
    }

    fun inviteToGroup(needAgree: Boolean, memberIds: List<String>, ownerId: String, groupId: String, inviteText: String = "邀请你加入群") {
        // needAgree becomes an integer flag, where true is sent as 1 and false as 0.
        inviteToGroup(InviteToGroup.Params(if (needAgree) 1 else 0, memberIds, inviteText, ownerId, groupId)) {
            // The follow-up given to handle calls loadGroupDetail for the same groupId, so
            // groupDetail is fetched again.
            handle(it, { loadGroupDetail(groupId) })
        }
    }

    fun createGroup(memberIds: List<String>, groupName: String) {
        // The invite text uses LoginUser.getUsername() as it is at the moment of creation.
        createGroup(CreateGroup.Params(0, memberIds, "${LoginUser.getUsername()}邀请您加入群聊", groupName, 2)) {
            handle(it, {
                // The follow-up does not request the groups again. It marks the model held in
                // groupList dirty through handle.
                groupList.handle { model ->
                    model.setDirty()
                    true
                }
            })
        }
    }

    fun deleteGroup() {
        NimUIKit.getTeamProvider()
    }
}
