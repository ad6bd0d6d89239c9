/*
 * Shows teachers from queryTeacherList in a selectable RecyclerView inside a
 * GroupMemberListActivity. onViewCreated builds the adapter, starts the request and then installs
 * a static callback on GroupMemberListActivity that replaces selectedList and redraws every row.
 * Tapping a row does not change selection here: the tap goes to
 * GroupMemberManager.selectedUserListener, and check marks change only when the activity sends a
 * new selection back through setSelectedTeacherData. While the activity is creating a group,
 * teachers already among its selected members are left out.
 */
package com.welverio.smartcampus.contacts.feature.group_2_0

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cc.core.ui.widget.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import kotlinx.android.synthetic.main.fragment_group_member_sub_list.*
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

class TeacherSubListFragment : BaseFragment() {

    private lateinit var adapter: BaseQuickAdapter<TeacherGradeVo, TeacherViewHolder>
    /**
     * Teachers shown as chosen; filled only by the setSelectedTeacherData callback and tested with
     * contains, so TeacherGradeVo equality decides which rows get the chosen marker.
     */
    private var selectedList = ArrayList<TeacherGradeVo>()
    /**
     * Rows from the last successful response, cleared before each refill.
     */
    private var mDataList = ArrayList<TeacherGradeVo>()
    private var fragmentIsVisible: Boolean = false

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_group_member_sub_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        // initAdapter must run first because the response handler calls the lateinit adapter.
        getData()
        setDataChangeListener()
    }

    private fun getData() {
        // Any host other than GroupMemberListActivity makes this cast throw ClassCastException
        // before the request is sent.
        val activity = activity as GroupMemberListActivity
        GlobalApiHolder.globalApi.queryTeacherList().compose(applyLife())
            .subscribe(SimpleSubscriber(context, { model ->
                model?.data?.let { list ->
                    mDataList.clear()
                    // Example: teachers with accid a, b, c and one selected member with imId b
                    // leave mDataList as a, c.
                    if (activity.isCreateGroup) {
                        // Skip teachers that are already selected in the activity
                        for (vo in list) {
                            var isAdd = false
                            for (user in activity.isSelectedData) {
                                if (vo.accid == user.imId) {
                                    isAdd = true
                                }
                            }
                            if (!isAdd) {
                                mDataList.add(vo)
                            }
                        }
                        adapter.setNewData(mDataList)
                    } else {
                        adapter.setNewData(list)
                        mDataList.addAll(list)
                    }

                }
            }, {
                ToastUtils.showToast(it.message)
            }))
    }

    /**
     * 设置数据源
     */
    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<TeacherGradeVo, TeacherViewHolder>(R.layout.item_select_group_member) {
            override fun createBaseViewHolder(view: View?): TeacherViewHolder {
                return TeacherViewHolder(view)
            }

            override fun convert(helper: TeacherViewHolder, item: TeacherGradeVo?) {
                helper.userName?.text = item?.tname
                helper.userHead?.let {
                    it.loadImage(item?.avatar, R.drawable.avatar_place_holder)
                }
                // Never-logged-in teachers get the no-login label and the disabled marker, and
                // their click listener is removed so they cannot be picked. The removal is needed
                // because a recycled holder may still carry the previous row's listener.
                if (item?.neverLogin == true) {
                    helper.noLogin?.let {
                        it.visible()
                    }
                    helper.selectView?.background = resources.getDrawable(R.mipmap.ic_choose_no)
                    helper.itemView.setOnClickListener(null)
                } else {
                    helper.noLogin?.let {
                        it.gone()
                    }
                    if (selectedList.contains(item)) {
                        helper.selectView?.background = resources.getDrawable(R.mipmap.ic_choose)
                    } else {
                        helper.selectView?.background = resources.getDrawable(R.mipmap.ic_choose_nor)
                    }
                    helper.itemView.setOnClickListener {
                        // Passes 0 and the tapped item; this row redraws only after the activity
                        // answers through setSelectedTeacherData.
                        GroupMemberManager.selectedUserListener?.invoke(0, item, null)
                    }
                }
            }

        }
        gmRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        gmRecyclerView.adapter = adapter
    }

    inner class TeacherViewHolder(view: View?) : BaseViewHolder(view) {
        val userName = view?.findViewById<TextView>(R.id.userName)
        val userHead = view?.findViewById<RoundImageView>(R.id.userHead)
        val selectView = view?.findViewById<View>(R.id.selectView)
        val noLogin = view?.findViewById<TextView>(R.id.noLogin)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.fragmentIsVisible = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun setDataChangeListener() {
        // Assigning a static handler replaces any earlier one, so only the most recently created
        // instance receives updates. Null entries in the incoming list are skipped.
        GroupMemberListActivity.setSelectedTeacherData = {
            selectedList.clear()
            for (user in it) {
                user?.let { teacher ->
                    selectedList.add(teacher)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

}
