/*
 * Lists the user's chat groups and opens a group chat session when a row is tapped. initViewModel
 * takes the GroupViewModel shared across the activity and routes its failure, request status and
 * group list LiveData to the base list fragment's handlers. After the view is created,
 * fetchData(false) tries cached data first, and otherwise asks the view model to load. Both
 * lateinit fields must be set by initViewModel before fetchData runs.
 */
package com.welverio.smartcampus.contacts.feature.groups

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.old.BaseListFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.response.Group
import com.welverio.smartcampus.common.utils.UserPowerUtil
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.im.ImHelper
import unnamed.addDefaultDivider
import unnamed.observe

class GroupListFragment : BaseListFragment<Group>() {

    private lateinit var mViewModel: GroupViewModel
    private lateinit var mLiveData: MutableLiveData<ListResult<Group>>

    override fun initViewModel() {
        val viewModelFactory = ViewModelFactory.get(requireContext())
        // Scoping to the activity lets other fragments of the same activity share this view model
        // and its group list, and keeps them across this fragment's recreation.
        val viewModel = ViewModelProviders
            .of(activity!!, viewModelFactory)
            .get(GroupViewModel::class.java)
        viewModel.failure.observe(this, ::handleFailure)
        viewModel.requestStatus.observe(this, ::handleRequest)
        mLiveData = viewModel.groupList
        mLiveData.observe(this, ::handleGroups)
        mViewModel = viewModel
    }

    /**
     * A null value is ignored, so the list keeps its current contents.
     */
    private fun handleGroups(result: ListResult<Group>?) {
        if (result != null) {
            updateData(result)
        }
    }

    override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<Group, BaseViewHolder> {
        val adapter = object : BaseQuickAdapter<Group, BaseViewHolder>(R.layout.item_im_group) {
            override fun convert(helper: BaseViewHolder, item: Group) {
                helper.setText(R.id.tv_group_name, item.name)
            }
        }
        adapter.setOnItemClickListener { adapter, v, position ->
            val group = adapter.getItem(position) as Group
            ImHelper.startGroupSession(requireContext(), group.id.toString())
        }
        adapter.bindToRecyclerView(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addDefaultDivider()
        return adapter
    }

    override fun title() = "群聊"

    override fun menuTitle(): String {
        // The menu entry has an empty title unless the user holds create-group power for "0" or
        // "1".
        return if (UserPowerUtil.hasCreateGroup("0")
            || UserPowerUtil.hasCreateGroup("1")
        ) "创建群聊" else ""
    }

    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()
        compatActivity?.addCompatFragment(CreateGroupFragment())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The options menu is enabled only for class admins or admins.
        if (LoginUser.isClassAdmin() || LoginUser.isAdmin()) {
            hasOptionMenu(true)
        }
        fetchData(false)
    }

    override fun fetchData(forceRefresh: Boolean) {
        // On a normal fetch, a cached value that setNewData accepts ends the call early. A forced
        // refresh always goes to loadGroupList, whose result returns through handleGroups.
        if (!forceRefresh) {
            if (setNewData(loadFromCache(mLiveData))) return
        }
        mViewModel.loadGroupList()
    }
}
