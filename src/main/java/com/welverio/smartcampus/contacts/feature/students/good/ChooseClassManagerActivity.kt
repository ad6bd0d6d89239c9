/*
 * Lets the user pick teachers from a loaded list and returns the picks to the caller as a result.
 * One shared selectedList is seeded from the caller's earlier picks and then changed by row taps,
 * the select-all toggle and each data load. The adapter reads that list whenever it binds a row. A
 * header row opens a screen for adding a teacher, and the confirm button sends back a copy of the
 * selection under "model_list".
 */
package com.welverio.smartcampus.contacts.feature.students.good

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseListAdapter
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.contacts.TeacherDetailEditActivity

import kotlinx.android.synthetic.main.activity_choose_class_manager.*
import kotlinx.android.synthetic.main.list_item_choose_class_manager.view.*

class ChooseClassManagerActivity : BaseActivity() {
    // Read lazily from the launching intent and only forwarded to the add-teacher screen when the
    // header is tapped.
    val classInfo: ClassInfo? by lazy { intent.getParcelableExtra<ClassInfo>("model") }
    // Inflated against lv without attaching, so that addHeaderView can place it at the top of the
    // list.
    val header: View by lazy {
        layoutInflater.inflate(
            R.layout.list_item_choose_class_manager_head,
            lv,
            false
        )
    }

    // Selection checks use contains and remove, so whether a row counts as selected depends on how
    // TeacherGradeVo defines equality.
    var selectedList: MutableList<TeacherGradeVo> = arrayListOf()
    internal val mAdapter = object :
        BaseListAdapter<TeacherGradeVo>(R.layout.list_item_choose_class_manager) {
        // A row tap flips that item's membership, redraws every row and refreshes the count label.
        // The select-all view is marked only when the selection size equals count; for example,
        // with 3 rows and 2 picked, tapping the third makes both 3.
        override fun cover(pos: Int, vh: RecyclerView.ViewHolder, item: TeacherGradeVo) {
            vh.itemView.tvTeacherName.isSelected = selectedList.contains(item)
            vh.itemView.tvTeacherName.text = item.tname
            vh.itemView.setOnClickListener {
                if (selectedList.contains(item)) {
                    selectedList.remove(item)
                } else {
                    selectedList.add(item)
                }
                notifyDataSetChanged()
                refreshCount()
                tv_select_all.isSelected = selectedList.size == count
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_class_manager)
        // The caller's earlier picks are added before the data loads, so getData can drop any of
        // them whose tid is missing from the fresh list.
        val oldList: ArrayList<TeacherGradeVo>? = intent.getParcelableArrayListExtra("model_list")
        oldList?.let {
            selectedList.addAll(it)
        }
        header.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putParcelable("model", classInfo)
                // A teacher returned with a "model" extra is appended to the list but is not added
                // to the selection.
                RouterHelper.startActivityForResult(
                    this@ChooseClassManagerActivity,
                    TeacherDetailEditActivity::class.java,
                    { intent: Intent, isSuccess: Boolean ->
                        if (isSuccess && intent.hasExtra("model")) {
                            val teacher = intent.getParcelableExtra<TeacherGradeVo>("model")
                            mAdapter.addData(teacher)
                        }
                    }, bundle
                )
            }
        })
        lv.addHeaderView(header)
        lv.adapter = mAdapter
        getData()
        tv_select_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Turning select-all on makes the selection exactly the adapter's current data,
                // and turning it off empties it; both paths then redraw the rows.
                v.isSelected = !v.isSelected
                if (v.isSelected) {
                    // Start from an empty selection so already selected teachers are not counted twice
                    selectedList.clear()
                    selectedList.addAll(mAdapter.data)
                } else {
                    selectedList.clear()
                }
                mAdapter.notifyDataSetChanged()
                refreshCount()
            }
        })
        btn_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Confirming with nothing selected shows a toast and keeps the screen open instead
                // of returning an empty result.
                if (selectedList.isEmpty()) {
                    showToast("请选择教师")
                    return
                }
                val intent = Intent()
                intent.putParcelableArrayListExtra("model_list", ArrayList(selectedList))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    internal fun refreshCount() {
        tv_num.text = "(已选择${selectedList.size}个)"
    }

    // Loads teachers with the request tied to this screen's lifecycle by applyLife. Earlier picks
    // are filtered by tid: picks with tids 1 and 5 against loaded tids 1, 2 and 3 leave only 1.
    // The count label refreshes even when data is null, and on failure the error message is shown
    // as a toast.
    fun getData() {
        GlobalApiHolder.globalApi.queryTeacherList()
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this, { model ->
                model.data?.let {
                    // Keep only the selected teachers that are still in the loaded list
                    selectedList = selectedList.filter { a -> it.any { b -> b.tid == a.tid } }
                        .toMutableList()
                    mAdapter.setNewData(it)
                }
                refreshCount()
            }, {
                showToast(it.message)
            }))
    }
}
