/*
 * Lets the user pick departments by drilling through nested levels, each shown as a
 * SubDepartmentFragment, while a horizontal list at the bottom shows the current picks. A
 * TeachersViewModel holds the navigation trail and the selected departments. The activity observes
 * its selection LiveData and mirrors refresh, insert and remove events into the bottom adapter.
 * Going one level deeper runs through toDeepCallback, which stacks a new fragment, and the confirm
 * button returns the selections in the result intent.
 */
package com.welverio.smartcampus.contacts.feature.teachers.department

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.DividerItemDecoration
import com.welverio.smartcampus.common.base.old.BaseActivity
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.contacts.data.DepartmentData
import com.welverio.smartcampus.contacts.data.SimpleDepartment
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.teachers.TeachersViewModel
import kotlinx.android.synthetic.main.activity_select_department.*
import unnamed.observe

@Deprecated("不要使用")
class SelectDepartmentActivity : BaseActivity() {

    private lateinit var mViewModel: TeachersViewModel

    private lateinit var mAdapter: BaseQuickAdapter<Department, BaseViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_department)

        // The ViewModel is obtained for this activity through the shared factory, so its
        // selections and trail outlive a configuration change.
        mViewModel = ViewModelProviders.of(this, ViewModelFactory.get(this)).get(TeachersViewModel::class.java)
        observe(mViewModel.getSelectedDepartmentLiveData(), ::handleDepartmentResult)

        // After a recreation the restored levels are already there and only need the callback.
        if (savedInstanceState == null) loadSubDepartmentFragment(-1, LoginUser.getSchool())
        supportFragmentManager.fragments.forEach { (it as? SubDepartmentFragment)?.toSubCallback = toDeepCallback }

        initAdapter()
        confirmBtn.setOnClickListener { handleResult() }
    }

    /**
     * Empties the trail so a root load starts a fresh title path instead of appending to an old
     * one.
     */
    private fun initNavigator() {
        mViewModel.getNavigateTitles().clear()
    }

    private fun handleResult() {
        // The same selection is returned twice: as id and name pairs under "department_list" and
        // as full Department models under "model_list".
        val departments = mViewModel.getSelectedDepartments().map { SimpleDepartment(it.id, it.name) }
        val intent = Intent().apply {
            putParcelableArrayListExtra("department_list", ArrayList(departments))
            putParcelableArrayListExtra("model_list", ArrayList(mViewModel.getSelectedDepartments()))
            putExtra("key_teacher_department_id", mViewModel.getTeacherDepartmentId())
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Fragments call this with the tapped department to open its children as the next level.
     */
    private val toDeepCallback: (DepartmentData) -> Unit = {
        loadSubDepartmentFragment(it.mId, it.name)
    }

    /**
     * An id of -1 marks the top level, named after the school, and resets the trail first. For
     * example, a root load followed by tapping department 12 gives the trail (-1, school), (12,
     * its name).
     */
    private fun loadSubDepartmentFragment(departmentId: Long = -1, departmentName: String) {
        if (departmentId == -1L) {
            initNavigator()
        }
        val fragment = SubDepartmentFragment.create(departmentId)
        mViewModel.addNavigator(SimpleDepartment(departmentId, departmentName))
        fragment.toSubCallback = toDeepCallback
        // The fragment is tagged with the department id as text, for example "12".
        addCompatFragment(fragment, departmentId.toString())
    }

    /**
     * Null results are ignored. Insert and remove events only notify the given range and do not
     * change the list themselves.
     */
    private fun handleDepartmentResult(result: ListResult<Department>?) {
        result?.apply {
            if (isRefresh()) {
                mAdapter.setNewData(dataSet)
            } else if (isInsert()) {
                mAdapter.notifyItemRangeInserted(positionStart, itemCount)
            } else if (isRemove()) {
                mAdapter.notifyItemRangeRemoved(positionStart, itemCount)
            }
        }
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<Department, BaseViewHolder>(R.layout.item_deletable_text) {
            override fun convert(helper: BaseViewHolder, item: Department) {
                helper.setText(R.id.nameTv, item.name)
                        .addOnClickListener(R.id.deleteIv)
                // Tapping anywhere on a row drops that department from the ViewModel selection and
                // removes the row at its current adapter position.
                helper.itemView.setOnClickListener {
                    mViewModel.deleteSelectedDepartment(item.parentDepartmentId, item.id)
                    mAdapter.remove(helper.adapterPosition)
                }
            }
        }

        // The divider is an empty drawable, a square R.dimen.mid wide, so it only adds space
        // between items.
        bottomRv.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL).apply {
            setDrawable(GradientDrawable().apply {
                resources.getDimensionPixelSize(R.dimen.mid).let {
                    setSize(it, it)
                }
            })
        })
        bottomRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        bottomRv.adapter = mAdapter
    }
}
