/*
 * Lists students grouped by line stop for one category chosen by the "student_type" extra. getData
 * reads the type and a LineSite list from the intent, sets the title, and hands the sites to the
 * outer adapter. Binding each site row builds a fresh nested student adapter and attaches it to
 * that row's RecyclerView. The shared mType decides whether student rows show a remark.
 * initAdapter must run before getData, because getData uses the lateinit siteAdapter.
 */
package com.wellarel.scdk.admin

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.ui.TitleBar
import com.wellarel.scdk.R
import com.welverio.smartcampus.common.net.api.response.LineSite
import com.welverio.smartcampus.common.net.api.response.StudentEntrance
import unnamed.visible

class LineStudentListActivity : BaseActivity() {

    /**
     * Set from the intent in getData; student rows read it at bind time to decide on the remark
     * line.
     */
    private var mType : Int? = null

    private val RIDING_TYPE = 1

    private val NO_ARRIVE_TYPE = 2

    private val UN_DISPOSED_TYPE = 3

    /**
     * Replaced by the intent list in getData, and null if that extra is missing.
     */
    private var mList : MutableList<LineSite>? = mutableListOf()

    /**
     * Assigned once in initAdapter, before getData feeds it data.
     */
    private lateinit var siteAdapter : BaseQuickAdapter<LineSite, SiteViewHolder>

    /**
     * Reassigned on every site bind, so it always refers to the adapter of the most recently bound
     * row.
     */
    private lateinit var studentAdapter : BaseQuickAdapter<StudentEntrance, StudentViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_line_student_list)
        initAdapter()
        getData()
    }

    private fun initAdapter(){
        siteAdapter = object : BaseQuickAdapter<LineSite, SiteViewHolder>(R.layout.item_site_list){
            override fun convert(helper: SiteViewHolder, item: LineSite?) {
                val students = item?.students
                var studentCount = ""
                students?.let {
                    // A site with three students gets the suffix "(3)"; a site whose students are
                    // null gets no suffix.
                    studentCount = "(${it.size})"
                    initStudentAdapter(helper, it)
                }
                // Clearing the adapter stops a recycled row from still showing the previous site's
                // students.
                if (students == null) helper.rvStudent?.adapter = null
                helper.siteName?.text = "${item?.siteName} $studentCount"
            }

            override fun createBaseViewHolder(view: View): SiteViewHolder {
                return SiteViewHolder(view)
            }

        }
        findViewById<RecyclerView>(R.id.rv_site).apply {
            layoutManager = LinearLayoutManager(this@LineStudentListActivity, RecyclerView.VERTICAL, false)
            adapter = siteAdapter
        }
    }

    private fun initStudentAdapter(helper: SiteViewHolder?, list : List<StudentEntrance>) {
        // One adapter per site row keeps each nested list bound to its own data.
        studentAdapter = object : BaseQuickAdapter<StudentEntrance, StudentViewHolder>(R.layout.item_student_list){
            override fun convert(helper: StudentViewHolder, item: StudentEntrance?) {
                helper.studentName?.text = "${item?.studentName}(${item?.className})"
                // Only category 2 reveals the remark, which holds the cause for a student not
                // arriving.
                if (mType == NO_ARRIVE_TYPE){
                    helper.noArriveCause?.visible()
                    helper.noArriveCause?.text = item?.remark
                }
            }

            override fun createBaseViewHolder(view: View): StudentViewHolder {
                return StudentViewHolder(view)
            }

        }
        helper?.rvStudent?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Turning off nested scrolling lets the inner list move with the outer site list instead
        // of scrolling on its own.
        helper?.rvStudent?.isNestedScrollingEnabled = false
        helper?.rvStudent?.adapter = studentAdapter
        studentAdapter.setNewData(list)
    }

    private fun getData(){
        // The default 0 matches no branch, so the title stays empty.
        mType = intent.getIntExtra("student_type", 0)
        mList = intent.getParcelableArrayListExtra("task_student_info")
        var typeText = ""
        when(mType){
            RIDING_TYPE -> typeText = "乘车学生"
            NO_ARRIVE_TYPE -> typeText = "未到学生"
            UN_DISPOSED_TYPE -> typeText = "未处理学生"
        }
        findViewById<TitleBar>(R.id.title_bar).setTitle(typeText)
        // With no list extra the site list stays empty.
        mList?.let { siteAdapter.setNewData(it) }
    }

    inner class SiteViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val siteName =  itemView.findViewById<TextView>(R.id.site_name)
        val rvStudent =  itemView.findViewById<RecyclerView>(R.id.rv_student)
    }

    inner class StudentViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val studentName =  itemView.findViewById<TextView>(R.id.student_name)
        val noArriveCause = itemView.findViewById<TextView>(R.id.no_arrive_cause)
    }
}
