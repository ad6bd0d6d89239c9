package com.obvetro.atendance.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.atendance.R
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.TitleBar
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.ClassActiveDetailResponse
import com.welverio.smartcampus.common.net.api.response.ClassActiveResponse

/**
 * 班级学生激活情况: the students of the "active_class_key" class, each with how many of the student and their parents
 * are not activated; a row opens the student's activation screen.
 */
class ClassActivateActivity : BaseActivity() {

    lateinit var adapter: BaseQuickAdapter<ClassActiveDetailResponse, StudentViewHolder>
    private var classActive: ClassActiveResponse? = null
    private var refreshData = false

    inner class StudentViewHolder(view: View) : BaseViewHolder(view) {
        var studentName: TextView = view.findViewById(R.id.class_name)
        var activateInfo: TextView = view.findViewById(R.id.activate_info)
        var goIcon: ImageView = view.findViewById(R.id.go_icon)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_student_activate)
        classActive = intent.getParcelableExtra("active_class_key")
        findViewById<TitleBar>(R.id.titleBar).setTitle(classActive?.name)
        initAdapter()
        setData()
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { setData() }
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<ClassActiveDetailResponse, StudentViewHolder>(
            R.layout.item_parent_student_activate
        ) {
            override fun convert(helper: StudentViewHolder, item: ClassActiveDetailResponse) {
                helper.studentName.text = item.userName
                helper.activateInfo.text = "${item.unActiveNum}/${item.totalGrantNum}"
                helper.goIcon.visibility = if (item.totalGrantNum == 0) View.GONE else View.VISIBLE
                helper.itemView.setOnClickListener {
                    if (item.totalGrantNum == 0) {
                        return@setOnClickListener
                    }
                    val bundle = Bundle()
                    bundle.putParcelable("active_student_key", item)
                    RouterHelper.startActivityForResult(
                        this@ClassActivateActivity,
                        StudentActivateActivity::class.java,
                        { _, b ->
                            if (b) {
                                refreshData = true
                                setData()
                            }
                        },
                        bundle
                    )
                }
            }

            override fun createBaseViewHolder(view: View): StudentViewHolder {
                return StudentViewHolder(view)
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    fun setData() {
        GlobalApiHolder.activeCardApi.getClassActiveDetail(classActive?.classId?.toLong() ?: 0L)
            .compose(applyLife())
            .subscribe(BaseSubscriberForUI(findViewById<SwipeRefreshLayout>(R.id.refresh_layout), 8, {
                it.data?.let { students -> adapter.setNewData(students) }
            }, {}, false))
    }

    override fun onBackPressed() {
        if (refreshData) {
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }
}
