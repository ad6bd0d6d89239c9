/*
 * Shows users grouped under expandable headers, where group rows (type 26) and user rows (type 27)
 * each have a checkbox, and mirrors checked users into the bound BatchBottomAdapter. Checking a
 * user changes its group's checkCount, the checked-user count and the card total, then adds or
 * removes that user in the bound adapter. Checking a group does this for all its sub-items at
 * once. Both counters reach the screen only through the optional listeners. bindAdapter must run
 * before any checkbox click, because mRelationAdapter is lateinit.
 */
package com.welverio.smartcampus.extensions.rainbow.bindcard

import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.welverio.smartcampus.common.base.adapter.ExpandableItem
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.addItem
import com.welverio.smartcampus.common.base.adapter.removeItem
import com.welverio.smartcampus.common.feature.rainbow.request.BatchBandCard
import com.welverio.smartcampus.common.feature.rainbow.response.GroupUser
import com.welverio.smartcampus.extensions.R

class BatchContentAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(mutableListOf()) {

    /**
     * Number of checked users. It changes only by deltas through addCheckCount and is never reset
     * here.
     */
    private var mCheckCountCount = 0

    /**
     * Running sum of cardCount over checked users. Checking users with 2 and 3 cards gives 5, and
     * unchecking the first leaves 3. A cardCount edited while its user is checked must also be
     * applied here, or the later uncheck subtracts a different amount.
     */
    private var mTotalCardCount = 0

    /**
     * Reading this before bindAdapter throws UninitializedPropertyAccessException, which any
     * checkbox click would do.
     */
    private lateinit var mRelationAdapter: BatchBottomAdapter

    private var mCheckCountChangeListener: ((Int) -> Unit)? = null

    private var mCardCountChangeListener: ((Int) -> Unit)? = null

    init {
        // These view types must equal the item types passed by GroupInfo and CheckedItem below, or
        // convert casts the wrong entity.
        addItemType(26, R.layout.item_batch_group)
        addItemType(27, R.layout.item_batch_user)
    }

    /**
     * count may be negative; the listener always gets the new total, not the delta.
     */
    fun addTotalCardCount(count: Int) {
        mTotalCardCount += count
        mCardCountChangeListener?.invoke(mTotalCardCount)
    }

    fun getTotalCount() = mTotalCardCount

    /**
     * Compares the item with every row by equality and refreshes each match. An item that is not
     * in the list, such as one inside a collapsed group, refreshes nothing.
     */
    fun notifyItemChanged(data: CheckedItem) {
        this.data.forEachIndexed { index, multiItemEntity ->
            if (data == multiItemEntity) {
                notifyItemChanged(index)
            }
        }
    }

    fun addCheckCount(size: Int) {
        mCheckCountCount += size
        mCheckCountChangeListener?.invoke(mCheckCountCount)
    }

    fun setCheckCountChangeListener(listener: (Int) -> Unit) {
        mCheckCountChangeListener = listener
    }

    fun setCardCountChangeListener(listener: (Int) -> Unit) {
        mCardCountChangeListener = listener
    }

    /**
     * Reads each group's subItems rather than the visible rows, so checked users inside collapsed
     * groups are included. The safe call skips groups whose subItems is null.
     */
    fun getSelectedUsers(): MutableList<BatchBandCard> {
        val list = mutableListOf<BatchBandCard>()
        data.forEach {
            if (it is GroupInfo) {
                it.subItems?.forEach { checkedItem ->
                    if (checkedItem.checked) {
                        list.add(
                            BatchBandCard(
                                checkedItem.cardCount,
                                checkedItem.data.userId,
                                checkedItem.data.userType
                            )
                        )
                    }
                }
            }
        }
        return list
    }

    fun bindAdapter(adapter: BatchBottomAdapter) {
        mRelationAdapter = adapter
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            26 -> setupParent(helper, item as GroupInfo)
            27 -> setupChild(this, helper, item as CheckedItem) {
                // Rebinds this row so the reduce and add icons switch between their checked and
                // unchecked drawables.
                notifyItemChanged(helper.adapterPosition)
                if (it) {
                    mRelationAdapter.addItem(item)
                } else {
                    mRelationAdapter.removeItem(item)
                }
            }
        }
    }

    companion object {

        /**
         * 抽取出的关联方法
         */
        fun setupChild(
            adapter: BatchContentAdapter,
            helper: BaseViewHolder,
            checkItem: CheckedItem,
            checkCallback: (Boolean) -> Unit
        ) {
            // The state is set before the listener and clicks are handled rather than check
            // changes, so binding a recycled row never moves the counters.
            helper.setChecked(R.id.selectRb, checkItem.checked)
                .setOnClickListener(R.id.selectRb, View.OnClickListener { v ->
                    val isChecked = (v as CheckBox).isChecked
                    // The counters change only when the flag actually flips, which keeps repeated
                    // events from counting twice.
                    if (checkItem.checked != isChecked) {
                        checkItem.checked = isChecked
                        // Example: a user with 2 cards is checked in a group of 3 where 2 were
                        // already checked. The group's checkCount reaches 3, which equals its
                        // size, so the group becomes checked. The checked count rises by 1 and the
                        // total by 2.
                        adapter.addParentCheckCount(
                            checkItem.mParentId,
                            if (isChecked) 1 else -1
                        )
                        adapter.addCheckCount(if (isChecked) 1 else -1)
                        adapter.addTotalCardCount(if (isChecked) checkItem.cardCount else -checkItem.cardCount)
                        checkCallback(isChecked)
                    }
                })
                .setText(R.id.usernameTv, checkItem.data.name)
                .setText(R.id.cardCountTv, checkItem.cardCount.toString())
                .addOnClickListener(R.id.reduceIv)
                .addOnClickListener(R.id.addIv)

            // The reduce icon and count text are hidden (GONE) when cardCount is 0, while the add
            // icon stays visible.
            val showOperation = checkItem.cardCount != 0
            if (checkItem.checked) {
                helper.setImageResource(
                    R.id.reduceIv,
                    R.drawable.application_select_reduce
                )
                    .setImageResource(R.id.addIv, R.drawable.application_plus)
            } else {
                helper.setImageResource(R.id.reduceIv, R.drawable.application_reduce2)
                    .setImageResource(R.id.addIv, R.drawable.application_plus2)
            }

            helper
                .setGone(R.id.reduceIv, showOperation)
                .setGone(R.id.cardCountTv, showOperation)
        }
    }

    private fun setupParent(helper: BaseViewHolder, groupInfo: GroupInfo) {
        // The range refresh below reads the position at click time and assumes the expanded
        // children sit right after this row.
        helper.setText(R.id.groupNameTv, groupInfo.title)
            .setOnClickListener(R.id.parentSelectRb, View.OnClickListener { v ->
                val isChecked = (v as CheckBox).isChecked
                if (groupInfo.checked != isChecked) {
                    groupInfo.checked = isChecked

                    // A group without sub-items only flips its own flag and leaves every counter
                    // alone.
                    if (!groupInfo.hasSubItem()) return@OnClickListener

                    val size = groupInfo.subItems.size
                    // The relation helpers update the counters for the items actually moved, while
                    // checkCount is set directly to all or none.
                    if (isChecked) {
                        groupInfo.checkCount = size
                        addToRelationRv(groupInfo.subItems)
                    } else {
                        removeFromRelationRv(groupInfo.subItems)
                        groupInfo.checkCount = 0
                    }
                    // Flags are set after the helpers, which check the bound adapter's data and
                    // not these flags.
                    groupInfo.subItems.forEach {
                        it.checked = isChecked
                    }

                    if (groupInfo.isExpanded) {
                        notifyItemRangeChanged(helper.adapterPosition + 1, size)
                    }
                }
            })
            .setChecked(R.id.parentSelectRb, groupInfo.checked)
            .addOnClickListener(R.id.collapseIv)
    }

    /**
     * Only items really removed from the bound adapter lower the counters. If 1 of 3 sub-items was
     * already absent, count ends at 2 and the checked count drops by 2.
     */
    private fun removeFromRelationRv(subItems: MutableList<CheckedItem>) {
        var count = 0
        val data = mRelationAdapter.data
        subItems.forEach {
            if (data.remove(it)) {
                count++
                addTotalCardCount(-it.cardCount)
            }
        }
        if (count > 0) {
            // A full refresh is used because the removed rows can be scattered through the bound
            // list.
            mRelationAdapter.notifyDataSetChanged()
            addCheckCount(-count)
        }
    }

    /**
     * Items already in the bound adapter are skipped. For a group of 4 with 1 user already
     * checked, 3 items are added, the checked count rises by 3 and the total rises by their cards.
     */
    private fun addToRelationRv(subItems: MutableList<CheckedItem>) {
        val data = mRelationAdapter.data

        val unContainList = mutableListOf<CheckedItem>()
        subItems.forEach {
            if (!data.contains(it)) {
                addTotalCardCount(it.cardCount)
                unContainList.add(it)
            }
        }

        if (unContainList.isNotEmpty()) {
            addCheckCount(unContainList.size)
            mRelationAdapter.addData(unContainList)
        }
    }

    /**
     * Applies the delta to the first group whose id matches and stops. If no group matches,
     * nothing changes.
     */
    internal fun addParentCheckCount(parentId: Long, count: Int) {
        data.forEachIndexed { index, any ->
            if (any is GroupInfo) {
                if (any.id == parentId) {
                    any.checkCount = any.checkCount + count
                    changeParent(any, index)
                    return
                }
            }
        }
    }

    /**
     * A group counts as checked exactly when all its sub-items are. Its row is refreshed only when
     * that flag changes.
     */
    private fun changeParent(item: GroupInfo, index: Int) {
        val parentCheck = item.checkCount == item.subItems.size

        if (item.checked != parentCheck) {
            item.checked = parentCheck
            notifyItemChanged(index)
        }
    }

    /**
     * checkCount holds how many of its sub-items are checked, and addParentCheckCount and the
     * group checkbox keep it current.
     */
    class GroupInfo(val title: String, val id: Long, var checkCount: Int = 0, var checked: Boolean = false) :
        ExpandableItem<CheckedItem>(26, 0)

    /**
     * The parent id must equal the owning GroupInfo.id, since addParentCheckCount finds the group
     * by it.
     */
    class CheckedItem(
        val data: GroupUser,
        parentId: Long,
        var checked: Boolean = false,
        var cardCount: Int = 0
    ) : MultiItem(27, mParentId = parentId)
}
