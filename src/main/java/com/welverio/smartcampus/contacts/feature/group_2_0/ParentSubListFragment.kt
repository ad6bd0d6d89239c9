/*
 * Shows a selectable list of parents grouped by class inside GroupMemberListActivity, using data
 * from the contacts API. On view creation the adapter is built first, then the data is requested,
 * then a callback is registered so the activity can push the current selection. The response is
 * flattened into mDataList as a class header row (type 1) followed by that class's parents, while
 * parentList keeps the parent rows only. Row taps are passed to
 * GroupMemberManager.selectedUserListener, and checkmarks are drawn from selectedList, which only
 * the activity's setSelectedParentData callback replaces.
 */
package com.welverio.smartcampus.contacts.feature.group_2_0

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cc.core.ui.widget.RoundImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.contacts.response.IMParent
import com.welverio.smartcampus.common.net.api.ContactsListRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder

import kotlinx.android.synthetic.main.fragment_group_member_sub_list.*

import unnamed.gone
import unnamed.loadImage
import unnamed.visible

class ParentSubListFragment : BaseFragment() {

    /**
     * View type for parent rows; convert treats every type other than 1 as a parent row, so this
     * value only chooses the inflated layout.
     */
    private var PARENT_TYPE = 0
    /**
     * Must equal the literal 1 checked in convert and passed as the last argument when header rows
     * are built in getData.
     */
    private val CLASS_TYPE = 1
    private lateinit var adapter: BaseQuickAdapter<IMParent, ParentViewHolder>


    /**
     * Replaced as a whole by the activity callback; contains() checks against it use IMParent
     * equality.
     */
    private var selectedList = arrayListOf<IMParent>()
    private var fragmentIsVisible = false

    private var mDataList = arrayListOf<IMParent>()
    private var parentList = arrayListOf<IMParent>()
    private var searchList = arrayListOf<IMParent>()

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_group_member_sub_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initAdapter must run before getData and setDataChangeListener, because both callbacks
        // use the lateinit adapter.
        initAdapter()
        getData()
        setDataChangeListener()
    }

    private fun getData() {
        // The fragment must be hosted by GroupMemberListActivity, or this cast throws.
        val activity = activity as GroupMemberListActivity
        val request = ContactsListRequest(1, 999, 0)
        GlobalApiHolder.globalApi
            .getContactsListObservable(
                request
            )
            .compose(applyLife())
            .subscribe(
                SimpleSubscriber(
                    context,
                    onNext = { it ->
                        it.data?.let {
                            // Both lists are cleared before refilling, so a repeated response does
                            // not duplicate rows.
                            mDataList.clear()
                            parentList.clear()
                            // Only the first element of the response is read; each entry in its
                            // parentList carries a className and its own parentList.
                            it.firstOrNull()?.parentList?.forEach { student ->
                                if (activity.isCreateGroup) {
                                    // Drop parents that were already selected for the group
                                    activity.isSelectedData.forEach { selectedUser ->
                                        val temp =
                                            student.parentList?.find { it.imId == selectedUser.imId }
                                        // Removes only the first parent with a matching imId for
                                        // each selected user, and it edits the response's list in
                                        // place.
                                        if (temp != null) {
                                            student.parentList?.remove(temp)
                                        }
                                    }
                                }

                                // A class whose parents were all removed gets no header, so empty
                                // sections never appear.
                                if (!student.parentList.isNullOrEmpty()) {
                                    // Class header row
                                    mDataList.add(
                                        IMParent(
                                            0L,
                                            "",
                                            "",
                                            "",
                                            0L,
                                            student.className,
                                            false,
                                            1
                                        )
                                    )
                                    // For example, a class with two remaining parents adds three
                                    // rows to mDataList (header, parent, parent) and two to
                                    // parentList.
                                    student.parentList?.forEach {
                                        mDataList.add(it)
                                        parentList.add(it)
                                    }
                                }

                            }
                            adapter.setNewData(mDataList)
                        }
                    },
                    onError = {
                        ToastUtils.showToast(it.message)
                    }
                )
            )
    }

    private fun initAdapter() {
        adapter =
            object : BaseMultiItemQuickAdapter<IMParent, ParentViewHolder>(ArrayList<IMParent>()) {
                init {
                    addItemType(PARENT_TYPE, R.layout.item_select_group_member)
                    addItemType(CLASS_TYPE, R.layout.item_group_class)
                }

                override fun convert(helper: ParentViewHolder, item: IMParent?) {
                    // A null item has no type, so it falls to the parent branch.
                    when (item?.type) {
                        1 -> {
                            bindClassData(helper, item)
                        }
                        else -> {
                            bindParentData(helper, item)
                        }
                    }
                }

                override fun createBaseViewHolder(view: View?): ParentViewHolder {
                    return ParentViewHolder(view)
                }

                private fun bindParentData(helper: ParentViewHolder, item: IMParent?) {
                    helper.userName?.text = item?.parentName
                    helper.userHead?.loadImage(
                        item?.avatarUrl,
                        R.drawable.avatar_place_holder
                    )
                    // Parents who never logged in get a fixed icon, and this branch clears the click
                    // listener.
                    if (item?.neverLogin == true) {
                        helper.noLogin?.visible()
                        // Holders are recycled, so a holder that last showed a selectable parent
                        // would keep its old listener unless it is cleared here.
                        helper.itemView.setOnClickListener(null)
                        helper.selectView?.background =
                            resources.getDrawable(R.mipmap.ic_choose_no)

                    } else {
                        helper.noLogin?.gone()
                        // Checkmark state comes only from selectedList, so a tap changes nothing
                        // here until the activity pushes a new selection.
                        if (selectedList.contains(item)) {
                            helper.selectView?.background =
                                resources.getDrawable(R.mipmap.ic_choose)
                        } else {
                            helper.selectView?.background =
                                resources.getDrawable(R.mipmap.ic_choose_nor)
                        }

                        helper.itemView.setOnClickListener {
                            // The tap is only reported; this fragment does not change selectedList
                            // itself.
                            GroupMemberManager.selectedUserListener
                                ?.invoke(1, null, item)
                        }
                    }

                }

                private fun bindClassData(helper: ParentViewHolder, item: IMParent?) {
                    helper.className?.text = item?.className
                }
            }

        gmRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        gmRecyclerView.adapter = adapter
    }


    /**
     * 设置其他页面的数据
     */
    private fun setDataChangeListener() {
        // Assigning this activity-level property replaces any callback registered earlier.
        GroupMemberListActivity.setSelectedParentData = {
            selectedList.clear()
            it.forEach { user ->
                if (user != null) {
                    // Null entries are skipped, so selectedList holds only non-null parents.
                    selectedList.add(user)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Every row looks up all five views whatever its type; a view missing from the inflated layout
     * stays null, which is why the bind methods use safe calls.
     */
    inner class ParentViewHolder(view: View?) : BaseViewHolder(view) {
        val userName = view?.findViewById<TextView>(cc.core.ui.R.id.item_text)
        val userHead = view?.findViewById<RoundImageView>(cc.core.ui.R.id.item_image)
        val selectView =
            view?.findViewById<View>(R.id.selectView)
        val className = view?.findViewById<TextView>(R.id.item_give_info)
        val noLogin = view?.findViewById<TextView>(R.id.noLogin)
    }
}
