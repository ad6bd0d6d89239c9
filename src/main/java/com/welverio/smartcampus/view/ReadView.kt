/*
 * A two-tab panel that shows one of two user lists, each a RecyclerView inside its own constraint
 * Group, and starts on the left tab. Tapping a tab title shows that side's group, hides the other
 * and reports the side to the switch listener. Callers fill each list by mapping their own items
 * to Item, and receive taps as the row view, a flag that is true for the left list, and the row's
 * ReadUser. The bottom button reports the user ids of every row in the right list.
 */
package com.welverio.smartcampus.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.feature.classnotice.response.ReadUser
import com.welverio.smartcampus.extensions.R
import unnamed.addDefaultDivider
import unnamed.gone
import unnamed.visible

class ReadView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Both adapters are assigned by initRight and initLeft during init, so they are set before any
     * public method can use them.
     */
    private lateinit var leftAdapter: SimpleAdapter

    private lateinit var rightAdapter: SimpleAdapter
    private var mItemListener: ((View, Boolean, ReadUser) -> Unit)? = null
    private var bottomActionListener: ((View, List<Long>) -> Unit)? = null
    private var mOnSwitchListener: ((Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_read_status, this, true)
        initView()
    }

    private fun initView() {
        initRight()
        initLeft()
        // The button always sends the right list's ids, whichever tab is showing.
        findViewById<Button>(R.id.bottomBtn).setOnClickListener { v ->
            bottomActionListener?.invoke(v, rightAdapter.getIds())
        }
        // This runs switchTo(true), so the left group starts visible. It must follow initLeft,
        // which attaches the click listener. No switch listener can be set yet, so none is
        // notified.
        findViewById<TextView>(R.id.leftTitle).performClick()
    }

    private fun initRight() {
        findViewById<TextView>(R.id.rightTitle).setOnClickListener {
            switchTo(false)
        }

        findViewById<RecyclerView>(R.id.rightBoundRv).apply {
            layoutManager = LinearLayoutManager(this@ReadView.context)
            rightAdapter = createRightAdapter()
            adapter = rightAdapter
            addDefaultDivider()
        }
    }

    private fun initLeft() {
        findViewById<TextView>(R.id.leftTitle).setOnClickListener {
            switchTo(true)
        }

        findViewById<RecyclerView>(R.id.leftBoundRv).apply {
            layoutManager = LinearLayoutManager(this@ReadView.context)
            leftAdapter = createLeftAdapter()
            adapter = leftAdapter
            addDefaultDivider()
        }

    }

    /**
     * The switch listener is told the side before the groups' visibility changes.
     */
    private fun switchTo(switchLeft: Boolean) {
        if (switchLeft) {
            mOnSwitchListener?.invoke(true)
            showLeft()
        } else {
            mOnSwitchListener?.invoke(false)
            showRight()
        }
    }

    fun setSwitchListener(listener: (Boolean) -> Unit) {
        mOnSwitchListener = listener
    }

    private fun createLeftAdapter() = SimpleAdapter().apply {
        setOnItemClickListener { adapter, view: View, position ->
            val item = adapter.getItem(position) as Item
            // true marks a tap on the left list; the right adapter passes false.
            mItemListener?.invoke(view, true, item.readUser)
        }
    }


    private fun createRightAdapter() = SimpleAdapter().apply {
        setOnItemClickListener { adapter, view: View, position ->
            val item = adapter.getItem(position) as Item
            mItemListener?.invoke(view, false, item.readUser)
        }
    }

    /**
     * Each row shows the user's name and the Item's status text.
     */
    private class SimpleAdapter : BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_read_user) {

        /**
         * Ids come out in the adapter's current row order; an adapter with no data gives an empty
         * list.
         */
        fun getIds(): List<Long> {
            return data.map {
                it.readUser.userId
            }
        }

        override fun convert(helper: BaseViewHolder, item: Item) {
            helper.setText(R.id.readUsername, item.readUser.username)
                .setText(R.id.readExtraStatus, item.status)
        }
    }

    fun setTitle(left: String, right: String) {
        findViewById<TextView>(R.id.leftTitle).run {
            text = left
        }
        findViewById<TextView>(R.id.rightTitle).run {
            text = right
        }
    }

    /**
     * Replaces the whole left list. func runs once per element as its receiver, in order, so a
     * list of three items yields three rows.
     */
    fun <T : Any?> setLeftData(data: List<T>, func: T.() -> Item) {
        leftAdapter.setNewData(data.map { func(it) })
    }

    fun <T : Any?> setRightData(data: List<T>, func: T.() -> Item) {
        rightAdapter.setNewData(data.map {
            func(it)
        })
    }

    fun setBottomActionListener(listener: (View, List<Long>) -> Unit) {
        bottomActionListener = listener
    }

    fun setItemClickListener(listener: (View, Boolean, ReadUser) -> Unit) {
        mItemListener = listener
    }

    private fun showLeft() {
        findViewById<Group>(R.id.leftGroup).visible()
        findViewById<Group>(R.id.rightGroup).gone()
    }

    private fun showRight() {
        findViewById<Group>(R.id.leftGroup).gone()
        findViewById<Group>(R.id.rightGroup).visible()
    }

    /**
     * status is mutable and starts null unless given.
     */
    data class Item(val readUser: ReadUser, var status: String? = null)
}
