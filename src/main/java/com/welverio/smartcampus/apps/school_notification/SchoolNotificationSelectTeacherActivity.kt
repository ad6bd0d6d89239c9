/*
 * Shows a selectable list of teachers and hands the chosen ones back to the calling screen.
 * Teachers passed in under "sub_teacher" start out selected, and the full list is then loaded from
 * the network. Row taps and the select-all toggle both edit the shared selectedList and then call
 * showSelectNum, which keeps isSelectAll and the counter in step. The OK button returns the
 * selection under the same "sub_teacher" key.
 */
package com.welverio.smartcampus.apps.school_notification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cc.core.ui.widget.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.TeacherId
import kotlinx.android.synthetic.main.activity_school_notification_select.*
import unnamed.loadImage

class SchoolNotificationSelectTeacherActivity : BaseActivity() {
    private lateinit var adapter: BaseQuickAdapter<TeacherGradeVo, TeacherViewHolder>
    /**
     * Every teacher loaded from the server; used as the total when deciding whether everything is
     * selected.
     */
    private var dataList = ArrayList<TeacherGradeVo>()
    /**
     * Row state is checked with contains, so it depends on how TeacherGradeVo defines equality.
     */
    private var selectedList = ArrayList<TeacherGradeVo>()
    /**
     * Written only by showSelectNum, and read by the select-all listener to decide which way to
     * toggle.
     */
    private var isSelectAll = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_notification_select)
        // Runs before dataList is filled, so the count compares against zero until getData
        // returns.
        intent.getParcelableArrayListExtra<TeacherGradeVo>("sub_teacher")?.let {
            selectedList.addAll(it)
            showSelectNum()
        }
        initListener()
        initAdapter()
        getData()
    }

    private fun initListener() {
        // Toggles between all and none: with 5 teachers and 2 selected, the list is refilled to 5.
        // showSelectNum then sees 5 == 5 and switches to the cancel state.
        selectAll.setOnClickListener {
            selectedList.clear()
            if (isSelectAll) {
                adapter.notifyDataSetChanged()
            } else {
                selectedList.addAll(dataList)
                adapter.notifyDataSetChanged()
            }
            showSelectNum()
        }
        // An empty selection only shows a toast and keeps the screen open.
        okBtn.setOnClickListener {
            if (selectedList.size == 0) {
                ToastUtils.showToast("请选择教师")
                return@setOnClickListener
            }
            val list = ArrayList<TeacherId>()
            selectedList.forEach {
                list.add(TeacherId(it.tid))
            }
            // Returns the selected TeacherGradeVo objects themselves, under the key the caller
            // passed them in with.
            val intent = Intent()
            intent.putParcelableArrayListExtra("sub_teacher", selectedList)
            setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }
    }

    private fun getData() {
        GlobalApiHolder.globalApi.queryTeacherList()
                .compose(applyLife())
                .subscribe(SimpleSubscriber(this, {
                    // A null response or null data leaves the list unchanged, with no error shown.
                    it?.data?.let { list ->
                        dataList.addAll(list)
                        adapter.setNewData(list)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                }))
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<TeacherGradeVo, TeacherViewHolder>(R.layout.item_select_group_member) {
            override fun createBaseViewHolder(view: View): TeacherViewHolder {
                return TeacherViewHolder(view)
            }

            // A null item is drawn with empty fields, and tapping it can never add it.
            override fun convert(helper: TeacherViewHolder, item: TeacherGradeVo?) {
                helper.userName?.text = item?.tname
                helper.userHead?.loadImage(item?.avatar, R.drawable.avatar_place_holder)
                if (selectedList.contains(item)) {
                    helper.selectView?.background = resources.getDrawable(R.mipmap.ic_choose)
                } else {
                    helper.selectView?.background = resources.getDrawable(R.mipmap.ic_choose_nor)
                }
                // The whole list is redrawn after each tap, so every row's icon is re-read from
                // selectedList.
                helper.itemView.setOnClickListener {
                    if (selectedList.contains(item)) {
                        selectedList.remove(item)
                    } else {
                        item?.let { selectedList.add(it) }
                    }
                    showSelectNum()
                    notifyDataSetChanged()
                }
            }

        }
        selectTeacherRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        selectTeacherRv.adapter = adapter
    }

    /**
     * Looks up its child views once when the holder is created, so binding does not search the row
     * again.
     */
    inner class TeacherViewHolder(view: View?) : BaseViewHolder(view) {
        val userName = view?.findViewById<TextView>(R.id.userName)
        val userHead = view?.findViewById<RoundImageView>(R.id.userHead)
        val selectView = view?.findViewById<View>(R.id.selectView)
    }

    internal fun showSelectNum() {
        // Equal sizes count as "all selected", so both empty lists also switch to the cancel-all
        // state.
        if (selectedList.size == dataList.size) {
            selectText.text = "取消全选"
            isSelectAll = true
            selectAll.background = resources.getDrawable(R.mipmap.ic_choose)
        } else {
            selectText.text = "全选"
            isSelectAll = false
            selectAll.background = resources.getDrawable(R.mipmap.ic_choose_nor)
        }
        selectNum.text = "(已选择" + selectedList.size + "个)"
    }
}
