/*
 * Loads one student's card-activation details from the active-card API and lists the student
 * followed by their parents, each showing either an activate button or an already-activated label
 * with a card number. onCreate builds the adapter, reads the student from the intent, then loads;
 * pull-to-refresh reloads. Tapping activate opens ScanActivity, and a successful result sets
 * refreshData and reloads the list. On back, refreshData decides whether the caller receives
 * RESULT_OK.
 */
package com.obvetro.atendance.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.atendance.R
import com.obvetro.atendance.bluetooth.ScanActivity
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.TitleBar
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.node.ActiveUserInfo
import com.welverio.smartcampus.common.net.api.response.ClassActiveDetailResponse
import com.welverio.smartcampus.common.net.api.response.UserActiveInfo

import unnamed.gone
import unnamed.visible

class StudentActivateActivity : BaseActivity() {

    /**
     * Assigned in initAdapter, so initAdapter must run before setData, which writes to it.
     */
    lateinit var adapter: BaseQuickAdapter<UserActiveInfo, StudentActivateActivity.ActivateViewHolder>
    /**
     * Reused for every load: cleared and refilled with the student first, then the parents.
     */
    private var userActiveInfos = ArrayList<UserActiveInfo>()
    //刷新数据
    var refreshData = false

    /**
     * Stays 0 when the intent carries no detail, and the request is then sent with 0.
     */
    private var studentId : Long = 0L

    private var classActiveDetail: ClassActiveDetailResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_activate)
        // Adapter first, then intent data for studentId, and only then the first request, which
        // depends on both.
        initAdapter()
        getIntentData()
        setData()
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            setData()
        }
    }

    private fun getIntentData() {
        classActiveDetail =
            intent.getParcelableExtra<ClassActiveDetailResponse>("active_student_key")
        // Without the extra, the title bar keeps its layout title and studentId stays 0.
        if(classActiveDetail != null){
            findViewById<TitleBar>(R.id.title_bar).setTitle(classActiveDetail?.userName)
            studentId = classActiveDetail!!.userId.toLong()
        }
    }

    private fun initAdapter() {
        adapter = object :
            BaseQuickAdapter<UserActiveInfo, StudentActivateActivity.ActivateViewHolder>(
                R.layout.item_teacher_activate
            ) {
            override fun createBaseViewHolder(view: View): StudentActivateActivity.ActivateViewHolder {
                return ActivateViewHolder(view)
            }

            // Status 2 hides the button, shows the activated label and the first product's card
            // number, so a user with two products shows only the first cardNo. Status 1 shows the
            // button and clears the number. Other statuses leave the views as they are.
            override fun convert(helper: StudentActivateActivity.ActivateViewHolder, item: UserActiveInfo?) {
                helper.name.text = item?.userName

                if (item?.status == 2) {
                    helper.activateBtn.gone()
                    helper.alreadyActivate.visible()
                    val list = item.activeProductList
                    if ((list?.size ?: 0) > 0) {
                        helper.cardNum.text = list?.get(0)?.cardNo.toString()
                    } else {
                        helper.cardNum.text = ""
                    }
                } else if (item?.status == 1) {
                    helper.activateBtn.visible()
                    helper.alreadyActivate.gone()
                    helper.cardNum.text = ""
                }

                // Attached on every row, whatever its status; visibility alone decides whether it
                // can be tapped.
                helper.activateBtn.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putParcelable(
                        "active_user_info",
                        ActiveUserInfo(item!!.userName, item.userId.toLong(), LoginUser.getSchoolId(), "A")
                    )
                    RouterHelper.startActivityForResult(
                        this@StudentActivateActivity,
                        ScanActivity::class.java,
                        { intent, isSuc ->
                            if (isSuc) {
                                // Remembered so that going back tells the opener something
                                // changed.
                                refreshData = true
                                setData()
                            }
                        },
                        bundle
                    )
                }
            }
        }
        findViewById<RecyclerView>(R.id.teacher_recycler_view).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.teacher_recycler_view).adapter = adapter
    }

    fun setData() {
        GlobalApiHolder.activeCardApi.getStudentActiveDetail(studentId)
            .compose(applyLife())
            .subscribe(BaseSubscriberForUI(findViewById<SwipeRefreshLayout>(R.id.refresh_layout), 0, {
                // A response without data leaves the current list untouched.
                if(it?.data != null){
                    userActiveInfos.clear()
                    it?.data?.apply {
                        if(userActiveInfo != null) {
                            userActiveInfos.add(userActiveInfo!!)
                        }
                        // Parents are appended after the student, so a student with two parents
                        // yields three rows.
                        userActiveInfo?.parentActiveInfos?.forEach {  parent ->
                            userActiveInfos.add(parent)
                        }
                        // Runs inside apply, so the adapter is updated only when data was present.
                        adapter.setNewData(userActiveInfos)
                    }
                }
            }, {  }, false))
    }

    /**
     * Looks up the four row views once per holder; inner so the adapter can build it from this
     * activity.
     */
    inner class ActivateViewHolder(view: View) : BaseViewHolder(view) {
        var name: TextView = view.findViewById(R.id.teacher_name)
        var activateBtn: TextView = view.findViewById(R.id.activate_btn)
        var alreadyActivate: TextView = view.findViewById(R.id.already_activate)
        var cardNum: TextView = view.findViewById(R.id.card_num)
    }

    override fun onBackPressed() {
        // RESULT_OK only after at least one successful activation; otherwise the default result is
        // returned.
        if (refreshData) {
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }

}
