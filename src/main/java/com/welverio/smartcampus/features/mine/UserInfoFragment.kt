/*
 * Shows the signed-in user's account, school, avatar and role from LoginUser, and lets the user
 * pick a school, pick an avatar or open the security screen. Picking a school, or the
 * MineViewModel.headImageRefresh hook, runs getUserInfo. It reloads the user, redraws the fields
 * through initData, then loads the school's product list into LoginUser and posts
 * SchoolChangedEvent. onCreateView sets mViewModel, so it must run before onActivityResult uses
 * it.
 */
package com.welverio.smartcampus.features.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.network.HttpApiFactory
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.UserInfo
import com.welverio.smartcampus.common.event.SchoolChangedEvent
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.user.UserService
import com.welverio.smartcampus.common.feature.user.response.School
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.SchoolProductRequest
import com.welverio.smartcampus.common.utils.FaceUtil
import com.welverio.smartcampus.common.utils.PictureSelector
import com.welverio.smartcampus.features.ViewModelFactory
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_userinfo.*
import org.greenrobot.eventbus.EventBus
import unnamed.loadAvatar

class UserInfoFragment : BaseFragment() {
    private lateinit var mViewModel: MineViewModel

    /**
     * Holds the school picked in SelectSchoolActivity; getUserInfo writes its name into schoolTv
     * before initData rewrites every field from LoginUser.
     */
    private var mSchool: School? = null

    lateinit var userService: UserService

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val factory = ViewModelFactory.get(requireContext())
        // Scoped to the host activity, so other fragments of that activity share the same
        // instance; activity!! throws if the fragment is not attached.
        mViewModel = ViewModelProviders.of(activity!!, factory).get(MineViewModel::class.java)
        userService = HttpApiFactory.retrofitClient(UserService::class.java)
        return inflater.inflate(R.layout.fragment_userinfo, container, false)
    }

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_userinfo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()

        view.findViewById<LinearLayout>(R.id.currentSchoolLl).setOnClickListener {
            FaceUtil.teacherName = ""
            RouterHelper.startActivityForResult(activity!!, SelectSchoolActivity::class.java, { data, success ->
                if (success) {
                    // Both branches store the picked school's id and clear userType. With no prior
                    // user, a new UserInfo holding only schoolId is created and refreshUserInfo is
                    // not called.
                    val school = data.getParcelableExtra<School>("model")
                    mSchool = school
                    if (LoginUser.userInfo == null)
                        LoginUser.userInfo = UserInfo().apply {
                            schoolId = school.id
                            userType = null
                        }
                    else {
                        LoginUser.userInfo?.apply {
                            schoolId = school.id
                            userType = null
                        }
                        LoginUser.refreshUserInfo()
                    }

                    //通知切换学校
                    getUserInfo()
                }
            })

        }

        view.findViewById<LinearLayout>(R.id.avatarLl).setOnClickListener {
            PictureSelector.select(this, 1, 1)
        }

        view.findViewById<LinearLayout>(R.id.accountLl).setOnClickListener {
            startActivity(Intent(context, SecurityActivity::class.java))
        }

        // Static hook on MineViewModel; each view creation replaces it, so a head-image change
        // reloads user info with refreshHead set to true.
        MineViewModel.headImageRefresh = {
            getUserInfo(true)
        }
    }

    /**
     * Teacher is checked before parent, so a user matching both shows as teacher; anyone matching
     * neither gets the visitor label with the parent background.
     */
    internal fun initData() {
        phoneTv.text = LoginUser.getAccount()
        schoolTv.text = LoginUser.getSchool()

        //头像
        avatarIv.loadAvatar(LoginUser.avatar())

        //类型
        if (LoginUser.isTeacher()) {
            roleTv.text = "教师"
            roleTv.setBackgroundResource(R.drawable.bg_teacher_tag)
        } else if (LoginUser.isParent()) {
            roleTv.text = "家长"
            roleTv.setBackgroundResource(R.drawable.bg_parent_tag)
        } else {
            roleTv.text = "游客"
            roleTv.setBackgroundResource(R.drawable.bg_parent_tag)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the picker's request code is handled, and only the first returned
        // path goes to the view model.
        if (requestCode == PictureSelector.REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            PictureSelector.getSelectPath(data)?.let { urls ->
                mViewModel.changeAvatarUrl(urls[0])
            }
        }
    }

    private fun getUserInfo(refreshHead: Boolean = false) {
        // Chains two requests: the user info, then the product list for that user's schoolId,
        // which is null when no data came back.
        GlobalApiHolder.newApi.getUserInfo()
            .flatMap { result ->
                if (result.isOk) {
                    //user info
                    if (result.data == null) {
                        LoginUser.userInfo = null
                    } else {
                        LoginUser.userInfo = result.data
                    }

                    // UI updates are posted to the main thread and skipped entirely when the
                    // fragment has no activity.
                    activity?.runOnUiThread {
                        mSchool?.let {
                            schoolTv.text = it.name
                        }
                        avatarIv.loadAvatar(result.data?.headimg)

                        initData()
                    }

                    //school
                    GlobalApiHolder.globalApi.getSchoolProdutList(
                        SchoolProductRequest(
                            sid = result.data?.schoolId
                        )
                    )
                } else {
                    // A failed user-info response becomes an error, so the product request is
                    // skipped and the error handler runs.
                    Observable.error(Exception(result.responseMessage))
                }
            }
            .flatMap { result ->
                result.responseCode = 200
                // Every product-list result reaches the subscriber with responseCode overwritten
                // to 200, whatever the server sent.
                Observable.just(result)
            }
            .compose(applyLife())
            .subscribe(
                SimpleSubscriber(context,
                    { result ->
                        LoginUser.schoolProductList.clear()
                        // The list is cleared first, so a result without data leaves it empty
                        // rather than holding the previous school's products.
                        result.data?.let { LoginUser.schoolProductList.addAll(it) }
                        SPUtils.putObjectAsync("key_user_face", result.getData())
                        EventBus.getDefault().post(SchoolChangedEvent(refreshHead))
                    },
                    {
                        showToast(it.message)
                        // The event is also posted on failure, with the same refreshHead flag, so
                        // listeners hear of the change either way.
                        EventBus.getDefault().post(SchoolChangedEvent(refreshHead))
                    })
            )
    }
}
