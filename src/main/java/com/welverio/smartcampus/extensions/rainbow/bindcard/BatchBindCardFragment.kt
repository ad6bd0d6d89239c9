/*
 * Builds a batch card-binding screen: users arrive grouped, are checked in an expandable upper
 * list and given a card count each, then are submitted to a shared view model. A second list sits
 * in a bottom panel that the action icon toggles, and the icon's badge shows the total card count.
 * The two adapters are bound to each other, and the add and reduce buttons in either list change
 * the same CheckedItem objects, then refresh the other list and the running total. The view model
 * is obtained in onActivityCreated, and handleUserList fills the upper adapter once the user list
 * loads.
 */
package com.welverio.smartcampus.extensions.rainbow.bindcard

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.feature.rainbow.response.GroupUserList
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import com.welverio.smartcampus.extensions.rainbow.BindCardViewModel
import kotlinx.android.synthetic.main.fragment_batch_bind_card.*
import q.rorbin.badgeview.QBadgeView
import unnamed.addDefaultDivider
import unnamed.invisible
import unnamed.isVisible
import unnamed.observe
import unnamed.toastShort
import unnamed.visible

class BatchBindCardFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so it is shared with anything else in that activity that asks
     * for BindCardViewModel.
     */
    private lateinit var mViewModel: BindCardViewModel
    private lateinit var mAdapter: BatchContentAdapter
    private lateinit var mBottomAdapter: BatchBottomAdapter
    private lateinit var badgeView: QBadgeView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_batch_bind_card, container, false)
    }

    override fun title(): String {
        return "批量绑卡"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The badge must exist before initAdapter registers the card-count listener that writes to
        // it, because badgeView is lateinit.
        initBadgeView()
        initAdapter()
        confirmBtn.setOnClickListener { bindCard() }
        actionIv.setOnClickListener { switchBottomView() }
    }

    private fun initBadgeView() {
        badgeView = QBadgeView(context)
        badgeView.bindTarget(actionIv)
        badgeView.setBadgeTextSize(10F, true)
        badgeView.setBadgeGravity(Gravity.TOP or Gravity.END)
        badgeView.setExactMode(true)
    }

    private fun switchBottomView() {
        if (bottomLl.isVisible) bottomLl.invisible()
        else bottomLl.visible()
    }

    private fun initAdapter() {
        initContentRv()
        initBottomRv()
        // The panel starts hidden; only actionIv and cancelView switch it.
        bottomLl.invisible()
        // Both adapters must already exist here, which is why this comes after initContentRv and
        // initBottomRv.
        mAdapter.bindAdapter(mBottomAdapter)
        mBottomAdapter.bindAdapter(mAdapter)
    }

    private fun initContentRv() {
        mAdapter = BatchContentAdapter()
        mAdapter.setOnItemChildClickListener { _, view: View, position: Int ->
            when (view.id) {
                R.id.collapseIv -> {
                    // The cast assumes collapseIv appears only on group rows.
                    val info = mAdapter.getItem(position) as BatchContentAdapter.GroupInfo
                    if (info.isExpanded) mAdapter.collapse(position)
                    else mAdapter.expand(position)
                }
                R.id.addIv -> {
                    val info = mAdapter.getItem(position) as BatchContentAdapter.CheckedItem
                    // Unchecked rows ignore add, so card counts change only for selected users.
                    if (!info.checked) return@setOnItemChildClickListener
                    info.cardCount++
                    changeTotalCount(1)
                    // The bottom list holds the same object, so it only needs a redraw.
                    notifyBottomRvChanged(info)
                    mAdapter.notifyItemChanged(position)
                }
                R.id.reduceIv -> {
                    val info = mAdapter.getItem(position) as BatchContentAdapter.CheckedItem
                    // A checked user keeps at least one card: at count 1 reduce does nothing, at
                    // count 3 it drops to 2 and the total drops by 1.
                    if (!info.checked || info.cardCount == 1) return@setOnItemChildClickListener
                    info.cardCount--
                    changeTotalCount(-1)
                    notifyBottomRvChanged(info)
                    mAdapter.notifyItemChanged(position)
                }
            }
        }

        mAdapter.setCheckCountChangeListener { selectedCount: Int ->
            selectedUsersTv.text = "已选择: ${selectedCount}人"
        }

        mAdapter.setCardCountChangeListener {
            badgeView.setBadgeNumber(it)
        }

        groupUsersRv.layoutManager = LinearLayoutManager(context)
        groupUsersRv.adapter = mAdapter
        groupUsersRv.addDefaultDivider()
    }

    private fun notifyBottomRvChanged(data: BatchContentAdapter.CheckedItem) {
        mBottomAdapter.notifyItemChanged(data)
    }

    private fun initBottomRv() {
        mBottomAdapter = BatchBottomAdapter()
        mBottomAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mBottomAdapter.getItem(position) as BatchContentAdapter.CheckedItem
            when (view.id) {
                R.id.reduceIv -> {
                    // Same rules as the upper list, so both lists and the total stay in step.
                    if (!item.checked || item.cardCount == 1) return@setOnItemChildClickListener
                    item.cardCount--
                    changeTotalCount(-1)
                    notifyContentRvChanged(item)
                    mBottomAdapter.notifyItemChanged(position)
                }
                R.id.addIv -> {
                    if (!item.checked) return@setOnItemChildClickListener
                    item.cardCount++
                    changeTotalCount(1)
                    notifyContentRvChanged(item)
                    mBottomAdapter.notifyItemChanged(position)
                }
            }
        }

        bottomUsersRv.layoutManager = LinearLayoutManager(context)
        bottomUsersRv.adapter = mBottomAdapter
        bottomUsersRv.addDefaultDivider()
        cancelView.setOnClickListener { switchBottomView() }
    }

    private fun notifyContentRvChanged(data: BatchContentAdapter.CheckedItem) {
        mAdapter.notifyItemChanged(data)
    }

    /**
     * The upper adapter owns the total, and both lists send their plus or minus one changes
     * through it.
     */
    private fun changeTotalCount(count: Int) {
        mAdapter.addTotalCardCount(count)
    }

    /**
     * An empty selection only shows a toast; otherwise the request goes to the view model and the
     * screen closes without waiting for a result.
     */
    private fun bindCard() {
        val users = mAdapter.getSelectedUsers()
        if (users.isEmpty()) {
            toastShort("请选择用户")
            return
        }
        mViewModel.batchBindCard(users)
        activity?.onBackPressed()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity!! and context!! throw if the fragment is detached.
        mViewModel = ViewModelProviders.of(
            activity!!,
            ViewModelFactory.get(context!!)
        )[BindCardViewModel::class.java]
        observe(mViewModel.failure, ::handleFailure)

        observe(mViewModel.userList, ::handleUserList)

        // Loading starts after both observers are registered, so the result reaches
        // handleUserList.
        mViewModel.loadUserList()
    }

    private fun handleUserList(result: DetailResult<List<GroupUserList>>?) {
        // A null result or detail leaves the list unchanged.
        result?.detail?.let {
            val data = ArrayList<MultiItemEntity>()
            // Group ids are index + 1, so the first group is 1 and the second is 2, and each user
            // item carries its group's id. A group named A with count 5 is titled "A (5)".
            it.forEachIndexed { index, groupUserList ->
                val groupInfo = BatchContentAdapter.GroupInfo(
                    groupUserList.groupName + " (${groupUserList.count})",
                    index + 1L
                )
                data.add(groupInfo)
                // A null users list gives a group with no children; each user starts at one card,
                // matching the reduce floor.
                groupUserList.users?.forEach { groupUser ->
                    groupInfo.addSubItem(
                        BatchContentAdapter.CheckedItem(
                            groupUser,
                            index + 1L,
                            cardCount = 1
                        )
                    )
                }
            }
            // Replaces all rows at once.
            mAdapter.setNewData(data)
        }
    }
}
