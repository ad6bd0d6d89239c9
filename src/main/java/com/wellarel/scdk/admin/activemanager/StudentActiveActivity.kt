/*
 * Lists the activation state of one user followed by the entries in its parentActiveInfos, and
 * lets the operator activate an entry by scanning a QR code. start() passes the id and name.
 * onCreate stores the id in mStudentId, which every loadData call reads. loadData flattens the
 * response into one list, and convert picks the labels for each row from its status and products.
 * Tapping unActiveTv launches the "qrcode_scan" route. On success, it marks that row status 2,
 * redraws it and posts an UpdateEvent over EventBus.
 */
package com.wellarel.scdk.admin.activemanager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.TitleBar
import com.wellarel.scdk.R
import com.wellarel.scdk.admin.SchoolBusFaceActiveManagerFragment
import com.wellarel.scdk.admin.simpleSubscribe
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.node.ActiveUserInfo
import com.welverio.smartcampus.common.net.api.response.UserActiveInfo
import org.greenrobot.eventbus.EventBus
import unnamed.addVerticalDivider

/**
 * 学生激活明细
 */
class StudentActiveActivity : BaseActivity() {

    private val mApi = GlobalApiHolder.activeCardApi

    private lateinit var mAdapter: StudentActiveAdapter


    /**
     * Stays 0 when the STUDENT_ID extra is absent.
     */
    private var mStudentId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_active_detail)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            loadData()
        }
        intent?.apply {
            mStudentId = getLongExtra(STUDENT_ID, 0L)
            findViewById<TitleBar>(R.id.title_bar).setTitle(getStringExtra(STUDENT_NAME) ?: "未知用户")
        }?: run {
            showToast("学生id不能为空")
        }

        mAdapter = StudentActiveAdapter().apply {
            // Only unActiveTv clicks are handled; convert registers that child with
            // addOnClickListener.
            setOnItemChildClickListener { adapter, view, i ->
                when (view.id) {
                    R.id.unActiveTv -> {
                        val info = adapter.getItem(i) as UserActiveInfo
                        activeUser(i, info)
                    }
                }
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.addVerticalDivider()
        loadData()

    }

    private fun loadData() {
        var result = mApi.getBusStudentActiveDetail(mStudentId).compose(applyLife())

        result.simpleSubscribe(this, findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)){
            val list = arrayListOf<UserActiveInfo>()
            // The parents are read from userActiveInfo, so a null userActiveInfo leaves the list
            // empty. For example, a user with two parent entries yields three rows, with the user
            // at index 0.
            it.userActiveInfo?.apply {
                list.add(this)
                parentActiveInfos?.apply {
                    list.addAll(this)
                }
            }

            mAdapter.setNewData(list)

            // Clears the refresh indicator directly after binding the new rows.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }

    }

    /**
     * position is the adapter index, so only that row is redrawn after a successful scan.
     */
    private fun activeUser(position: Int, user: UserActiveInfo) {
        RouterHelper.startActivityForResult(this, "qrcode_scan", {_, isSuccess ->
            if (isSuccess) {

                // 激活成功,刷新状态
                user.status = 2
                // Updates the row in place instead of reloading. convert then sees status 2 and
                // sets product to true.
                mAdapter.notifyItemChanged(position)

                // Tells other subscribers that an activation happened.
                EventBus.getDefault().post(SchoolBusFaceActiveManagerFragment.UpdateEvent(true))
            }
        },  Bundle().apply {
            // Uses product type "B", the same prdType that convert checks for.
            putParcelable("active_user_info", ActiveUserInfo(user.userName, user.userId.toLong(), LoginUser.getSchoolId(), "B"))
        })
    }

    class StudentActiveAdapter() : BaseQuickAdapter<UserActiveInfo, BaseViewHolder>(R.layout.item_student_active_info){
        override fun convert(helper: BaseViewHolder, item: UserActiveInfo) {

            // product is true when status is 2 or any active product has prdType "B"; a null
            // product list gives false.
            val product = if (item.status == 2) true else item.activeProductList?.any { it.prdType == "B" } ?: false
            // Status 0 or -1 sets statusFlag, which makes both setGone arguments false. For status
            // 1 with a "B" product, unActiveTv gets false and activeTv gets true. Without such a
            // product, the two are swapped.
            val statusFlag = item.status == 0 || item.status == -1

            helper.setText(R.id.usernameTv, item.userName)

                .setGone(R.id.unActiveTv, !product && !statusFlag)
                .setGone(R.id.activeTv, product && !statusFlag)
                .addOnClickListener(R.id.unActiveTv)
        }

    }


    companion object{

        private const val  STUDENT_ID = "student_id"
        private const val STUDENT_NAME = "student_name"

        /**
         * The extra keys are private, so callers go through this method.
         */
        fun start(context: Context, studentId: Long, studentName: String){
            context.startActivity(Intent(context, StudentActiveActivity::class.java).putExtra(STUDENT_ID, studentId).putExtra(
                STUDENT_NAME, studentName))
        }
    }

}
