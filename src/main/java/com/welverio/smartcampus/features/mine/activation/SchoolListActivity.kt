/*
 * Lists the schools passed in through the school_list extra and marks the one whose name equals
 * the school_name extra. Tapping a row opens a confirm dialog naming that school. The block handed
 * to the dialog returns the tapped School as the school_bean extra with RESULT_OK and closes the
 * screen. onCreate builds the adapter first so getIntentData can fill it. The current name is
 * stored before the list is added, so rows bind against it.
 */
package com.welverio.smartcampus.features.mine.activation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.feature.user.response.School
import com.welverio.smartcampus.common.utils.DialogUtils
import unnamed.gone
import unnamed.visible

/**
 * 选择学校
 */
class SchoolListActivity : BaseActivity() {
    private val TAG = "SchoolListActivity"
    /**
     * Name of the school already chosen. Each row is compared against it by name, not by object,
     * during binding.
     */
    private var currentSchoolName = ""
    lateinit var adapter: BaseQuickAdapter<School, SchoolListViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_list)


        initAdapter()

        getIntentData()

    }

    private fun getIntentData() {
        currentSchoolName = intent.getStringExtra("school_name")
        val schoolList: ArrayList<School> = intent.getParcelableArrayListExtra("school_list")
        adapter.addData(schoolList)
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<School, SchoolListViewHolder>(R.layout.item_school_list) {
            override fun createBaseViewHolder(view: View): SchoolListViewHolder {
                return SchoolListViewHolder(view)
            }

            override fun convert(helper: SchoolListViewHolder, item: School?) {
                helper.schoolName?.text = item?.name
                // Every row whose name equals currentSchoolName shows the tick, so schools with
                // duplicate names each show one.
                if (currentSchoolName == item?.name) {
                    helper.selectTag?.visible()
                } else {
                    helper.selectTag?.gone()
                }
                helper?.itemView?.setOnClickListener {
                    // The prompt view is inflated fresh on each tap with no parent, and its text
                    // names the tapped school.
                    val inflate = LayoutInflater.from(this@SchoolListActivity).inflate(R.layout.layout_textview,
                            null) as TextView
                    inflate.text = "是否切换到:${item?.name}"
                    DialogUtils.showDialog(this@SchoolListActivity, "切换学校", inflate) {
                        setResult(Activity.RESULT_OK, Intent().putExtra("school_bean", item as Parcelable?))
                        onBackPressed()


                    }
                }
            }


        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this@SchoolListActivity, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

    }

    inner class SchoolListViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var schoolName: TextView
        var selectTag: ImageView

        init {
            schoolName = itemView.findViewById(R.id.school_name)
            selectTag = itemView.findViewById(R.id.select_tag)
        }
    }
}
