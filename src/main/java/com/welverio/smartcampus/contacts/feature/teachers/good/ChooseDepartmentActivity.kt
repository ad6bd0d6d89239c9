/*
 * Lets the user pick departments: a horizontal breadcrumb bar (rvTop) and a horizontal selection
 * list (rvBottom) both render whatever ChooseDpHolder emits, while SubDepartmentFragment fills the
 * container. The activity subscribes to the holder's subjects first, then seeds the breadcrumb
 * with the school name and the selection with any departments passed in under "model_list".
 * Confirming returns the current selection under the same key. Destroying the activity disposes
 * both subscriptions and clears the shared holder.
 */
package com.welverio.smartcampus.contacts.feature.teachers.good

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.response.Department

import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_choose_department.*

class ChooseDepartmentActivity : BaseActivity() {
    lateinit var disposeAbleTop: Disposable
    lateinit var disposeAbleBottom: Disposable
    val topAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_department_navi) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            val view = helper.itemView as TextView
            view.text = item
            // The last entry is the current level and is drawn in the primary text colour; every
            // earlier level is drawn light blue.
            if (itemCount == 1 || helper.adapterPosition == itemCount - 1) {
                view.setTextColor(resources.getColor(R.color.primaryText))
            } else {
                view.setTextColor(resources.getColor(R.color.light_blue))
            }
        }
    }
    val bottomAdapter = object : BaseQuickAdapter<Department, BaseViewHolder>(R.layout.item_deletable_text) {
        override fun convert(helper: BaseViewHolder, item: Department?) {
            helper.itemView.findViewById<TextView>(R.id.departmentNameTv).text = item?.name
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_choose_department)

        addFragment(R.id.flContainer, SubDepartmentFragment::class.java, null, false, false)

        rvTop.layoutManager = LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false)
        rvTop.adapter = topAdapter

        // This subscription must exist before addTop and addAllDepartment run below, because a
        // PublishSubject does not replay earlier emissions to late subscribers.
        disposeAbleTop = ChooseDpHolder.topListSubject.subscribe {
            topAdapter.setNewData(it)
        }

        // Tapping a level in the navigation bar pops the fragments above it
        topAdapter.setOnItemClickListener { _, _, position ->
            val removeTimes = topAdapter.itemCount - position - 1
            // Pops one back-stack entry for each level above the tapped one. With four levels and
            // position 1 tapped, removeTimes is 4 - 1 - 1 = 2, so two entries are popped; tapping
            // the last level pops nothing.
            for (index in 0 until removeTimes) {
                supportFragmentManager.popBackStackImmediate()
            }
        }
        ChooseDpHolder.addTop(LoginUser.getSchoolName())

        rvBottom.layoutManager = LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false)
        rvBottom.adapter = bottomAdapter

        disposeAbleBottom = ChooseDpHolder.departmentsSubject.subscribe {
            bottomAdapter.setNewData(it)
        }

        // Removing the department from the holder makes it re-emit the list, which refreshes this
        // adapter.
        bottomAdapter.setOnItemClickListener { _, _, position ->
            ChooseDpHolder.removeDepartment(bottomAdapter.getItem(position)!!)
        }

        confirmBtn.setOnClickListener {
            if (ChooseDpHolder.departmentList.isEmpty()) {
                showToast("请选择部门")
                return@setOnClickListener
            }
            setResult(Activity.RESULT_OK, Intent().apply {
                putParcelableArrayListExtra("model_list", ArrayList(bottomAdapter.data))
            })
            finish()
        }

        val departments: ArrayList<Department> = if (intent.hasExtra("model_list")) {
            intent.getParcelableArrayListExtra(
                    "model_list")
        } else {
            ArrayList()
        }
        ChooseDpHolder.addAllDepartment(departments)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeAbleTop.dispose()
        disposeAbleBottom.dispose()
        // Clears the singleton's lists so the next launch starts empty; release emits nothing to
        // subscribers.
        ChooseDpHolder.release()
    }
}
