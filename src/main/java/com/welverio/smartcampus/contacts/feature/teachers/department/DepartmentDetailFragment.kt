/*
 * Shows one level of the teacher contacts as a list, either for browsing or for managing it, based
 * on the arguments set by create. It gets a TeachersViewModel from the activity and observes three
 * streams from it: failures, the department-detail list (passed to the base list fragment's
 * updateData) and share content. fetchData uses the cached LiveData value unless a refresh is
 * forced. Otherwise refresh asks the view model for the paged contacts list when the id is 0, or
 * for one department's detail. Management actions open other screens for a result and then reload
 * the list or call the view model.
 */
package com.welverio.smartcampus.contacts.feature.teachers.department

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.network.response.Response
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.BaseListFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.message.response.ShareContent
import com.welverio.smartcampus.common.net.api.AddContentPeopleRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.SchoolIdRequest
import com.welverio.smartcampus.common.net.api.response.TeacherModel
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.common.utils.UserPowerUtil
import com.welverio.smartcampus.contacts.TeacherDetailActivity
import com.welverio.smartcampus.contacts.TeacherDetailEditActivity
import com.welverio.smartcampus.contacts.data.ContactsItem
import com.welverio.smartcampus.contacts.data.DepartmentData
import com.welverio.smartcampus.contacts.data.SimpleDepartment
import com.welverio.smartcampus.contacts.feature.LocalContactsActivity
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.teachers.NewContactMessageActivity
import com.welverio.smartcampus.contacts.feature.teachers.TeachersViewModel
import com.welverio.smartcampus.contacts.feature.teachers.teacher.SelectDepartmentTeacherFragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import unnamed.gone
import unnamed.observe
import unnamed.toastShort
import unnamed.visible

/**
 * 部门详情界面
 */
@Deprecated("将会删除")
class DepartmentDetailFragment : BaseListFragment<MultiItem>() {
    /**
     * Zero means the top level: refresh and loadMore then use the paged contacts list instead of a
     * single department's detail.
     */
    internal var mDepartmentId: Long = 0
    /**
     * Edit mode picks the layout, title, adapter mode, bottom bar and which screen a teacher row
     * opens.
     */
    internal var mEdit = false
    internal var mDepartmentName = String.empty()
    /**
     * True at the first level, where the settings menu leaves out rename and delete;
     * onSecondOptionsClicked passes it on to the edit copy.
     */
    private var mIsFirst = true
    override fun menuTitle(): String {
        return "管理"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so that mEdit and mDepartmentId are set before onCreateView and the
        // list requests read them.
        arguments?.run {
            mDepartmentId = getLong("department_id")
            mEdit = getBoolean("for_edit")
            mDepartmentName = getString("department_name")
            mIsFirst = getBoolean("is_first", true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (mEdit) {
            initRecyclerView(inflater, container, R.layout.fragment_teachers)
        } else {
            initRecyclerView(inflater, container, R.layout.fragment_depart_list)
        }
    }

    internal lateinit var mViewModel: TeachersViewModel
    /**
     * The ViewModelProviders owner is the activity, so every fragment pushed in that activity
     * shares one TeachersViewModel; mLiveData is the detail LiveData it returns for this
     * fragment's mDepartmentId.
     */
    override fun initViewModel() {
        val factory: ViewModelProvider.Factory =
            ViewModelFactory.get(requireActivity())
        val viewModel = ViewModelProviders.of(activity!!, factory).get(
            TeachersViewModel::class.java
        )
        observe(viewModel.failure, ::handleFailure)
        mLiveData = viewModel.getDepartmentDetailLiveData(mDepartmentId)
        observe(mLiveData, ::handleListResult)
        // Each flag triggers one share and is then cleared, so a repeated emission of the same
        // content is not shared again; if both flags are set, the content goes to WeChat and then
        // to QQ.
        observe(viewModel.shareContent) { content ->
            if (content != null) {
                // 分享微信
                if (mWeChatShare) {
                    share(content, SHARE_MEDIA.WEIXIN)
                    //清理状态
                    mWeChatShare = false
                }
                // 分享QQ
                if (mQQShare) {
                    share(content, SHARE_MEDIA.QQ)
                    //清理状态
                    mQQShare = false
                }
            }
        }
        // Assigned last; refresh and the menu actions call mViewModel, so they must not run before
        // initViewModel.
        mViewModel = viewModel
    }

    private var mWeChatShare = false
    private var mQQShare = false
    /**
     * Clears both share flags whenever the fragment resumes, for example after returning from a
     * share app, so an older share request does not fire on a later emission.
     */
    override fun onResume() {
        super.onResume()
        mWeChatShare = false
        mQQShare = false
    }

    override fun title(): String {
        // In edit mode a department named "教研组" gets the title "教研组管理"; in browse mode the title
        // is the bare name.
        return if (mEdit) "${mDepartmentName}管理" else mDepartmentName
    }

    private lateinit var mLiveData: MutableLiveData<ListResult<MultiItem>>
    private fun handleListResult(listResult: ListResult<MultiItem>?) {
        // Null emissions from the LiveData are ignored, so the list keeps its current rows.
        if (listResult == null) return
        val actionData = generateActionData(listResult)
        updateData(listResult, actionData)
    }

    /**
     * Returns the single 添加教师 action row only for a refresh result in browse mode with the edit
     * permission, and null otherwise. Before returning, it marks the row just before the first
     * mItemType 28 row as isLast. If that row sits at index 3, the row at index 2 is marked; at
     * index 0, or when no such row exists (-1), nothing is marked. The preceding row must be a
     * DepartmentData for the cast to hold.
     */
    private fun generateActionData(result: ListResult<MultiItem>): List<MultiItem>? {
        if (!mEdit && result.isRefresh() && LoginUser.hasEditTeacherContactsPermission()) {
            val firstIndexOfGrade = result.dataSet.indexOfFirst { it.mItemType == 28 }
            if (firstIndexOfGrade > 0) {
                (result.dataSet.get(firstIndexOfGrade - 1) as DepartmentData).isLast = true
            }
            return listOf(
                ActionData(
                    0,
                    "添加教师"
                )
            )
        }
        return null
    }

    override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<MultiItem, BaseViewHolder> {
        // The adapter is built with mEdit; clicks are routed by the type of the tapped item.
        return DepartmentUserAdapter(mEdit).apply {
            bindToRecyclerView(recyclerView)
            onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val item = adapter.getItem(position)
                    // A department row pushes a fragment for that child department in the same
                    // mode with isFirst false, so deeper levels get rename and delete in their
                    // menu.
                    if (item is DepartmentData) {
                        baseActivity.pushFragment(
                            create(
                                item.mId,
                                item.name,
                                mEdit,
                                false
                            )
                        )
                    }
                    // In edit mode the teacher goes to TeacherDetailEditActivity under
                    // "teacherGradeVo" with IS_ADD false, and the list is force-reloaded whatever
                    // the change flag. In browse mode the teacher goes under "model" to
                    // TeacherDetailActivity, and the list reloads only when isChanged is false.
                    if (item is TeacherGradeVo) {
                        val bundle = Bundle()
                        if (mEdit) {
                            bundle.putParcelable("teacherGradeVo", adapter.getItem(position) as TeacherGradeVo)
                            bundle.putBoolean("IS_ADD", false)
                            RouterHelper.startActivityForResult(
                                this@DepartmentDetailFragment,
                                TeacherDetailEditActivity::class.java,
                                { intent, isChanged ->
                                    if (!isChanged) {
                                        fetchData(true)
                                    } else {
                                        fetchData(true)
                                    }
                                },
                                bundle
                            )
                        } else {
                            bundle.putParcelable("model", item)
                            RouterHelper.startActivityForResult(
                                this@DepartmentDetailFragment,
                                TeacherDetailActivity::class.java,
                                { intent, isChanged ->
                                    if (!isChanged) {
                                        fetchData(true)
                                    }
                                },
                                bundle
                            )
                        }
                    } else {
                        (item as? ActionData)?.run {
                            showAddTeacherMenu(view)
                        }
                    }
                }
            }
            onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    if (mEdit) {
                    }
                }
            }
        }.also {
            // The layout manager and adapter are set on the RecyclerView after bindToRecyclerView
            // in apply.
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = it
        }
    }

    private fun showAddTeacherMenu(view: View) {
        // Opens TeacherDetailEditActivity with no bundle, so no teacher is passed in. On success
        // it shows the refresh spinner and forces a reload from the server.
        RouterHelper.startActivityForResult(
            activity!!,
            TeacherDetailEditActivity::class.java,
            { intent, isSuccess ->
                if (isSuccess) {
                    mRefreshLayout.isRefreshing = true
                    fetchData(true)
                }
            }
        )
    }

    private fun showLocalContacts() {
        // A contact picked in LocalContactsActivity comes back under "model". Spaces are removed
        // from its phone, so "12 34 56" becomes "123456", and an invitation is sent with the
        // school id both as a string and as an int. A toast reports success or the error message.
        RouterHelper.startActivityForResult(
            this,
            LocalContactsActivity::class.java,
            { intent, isSuccess ->
                if (isSuccess) {
                    val item = intent.getParcelableExtra<ContactsItem>("model")
                    if (item != null) {
                        GlobalApiHolder.globalApi
                            .sendInvidateMsg(
                                AddContentPeopleRequest(
                                    LoginUser.getSchoolId().toString(), item.phone.replace(" ", ""), 0,
                                    LoginUser.getSchoolId().toInt()
                                )
                            )
                            .compose(applyLife())
                            .subscribe(SimpleSubscriber<Response<Any>>(context, {
                                ToastUtils.showToast("发送成功")
                            }, {
                                ToastUtils.showToast(it.message)
                            }))
                    }
                }
            })
    }

    private var shareCallback: UMShareListener? = null
    /**
     * The listener is created on first use and reused for every share afterwards.
     */
    private fun getShareListener(): UMShareListener {
        if (shareCallback == null) {
            shareCallback = object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA) {

                }

                override fun onResult(platform: SHARE_MEDIA) {
                    // Only WeChat and QQ results show a success toast; other platforms are
                    // silently accepted.
                    when(platform) {
                        SHARE_MEDIA.WEIXIN -> {
                            toastShort("分享到微信成功")
                        }
                        SHARE_MEDIA.QQ -> {
                            toastShort("分享到QQ成功")
                        }
                        else -> {

                        }
                    }
                }

                override fun onCancel(platform: SHARE_MEDIA) {
                    println(platform)
                }

                override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
                    println("onError:$platform")
                    throwable.printStackTrace()
                }
            }
        }
        return shareCallback!!
    }

    private fun share(content: ShareContent, media: SHARE_MEDIA) {
        // Uri.encode leaves the listed characters as they are, so the URL's ':' '/' '?' '&' '='
        // and existing '%' escapes survive, while other characters are escaped: "a b" becomes
        // "a%20b".
        val url = Uri.encode(
            content.url,"-![.:/,%?&=]"
        )
        val web = UMWeb(url).apply {
            title = content.title
            description = content.content
            // Only the WeChat share carries the thumbnail image.
            if (media == SHARE_MEDIA.WEIXIN) {
                setThumb(UMImage(requireActivity(), R.drawable.c_ic_share_wx))
            }
        }
        ShareAction(requireActivity())
            .setPlatform(media)
            .withMedia(web)
            .setCallback(getShareListener()).share()
    }

    override fun fetchData(forceRefresh: Boolean) {
        // Without force, the cached list in mLiveData is tried first. The lambda appends the 添加教师
        // row under the same browse-and-permission condition generateActionData uses, so a cached
        // list and a fresh one show the same action row. When setNewData returns true, no request
        // is made.
        if (!forceRefresh && setNewData(loadFromCache(mLiveData) {
                if (!mEdit && LoginUser.hasEditTeacherContactsPermission()) {
                    it.add(ActionData(0, "添加教师"))
                }
            })) {
            return
        }
        refresh()
    }

    private fun refresh() {
        // Id 0 requests the contacts list; any other id requests that department's detail, which
        // is not paged.
        if (mDepartmentId == 0L) {
            mViewModel.loadContactsList()
        } else {
            mViewModel.loadDepartmentDetail(mDepartmentId)
        }
    }

    private fun loadMore() {
        // The page is incremented before the call, so from page 1 the request is for page 2;
        // departments below the top level never page.
        if (mDepartmentId == 0L) {
            mViewModel.loadContactsList(++mCurrentPage)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paging is turned off below the top level, to match loadMore, which only requests pages
        // when the id is 0.
        if (mDepartmentId != 0L) {
            mAdapter.setEnableLoadMore(false)
        }
        // In edit mode the bottom bar stays hidden until the no-face teacher list request ends. It
        // is shown on failure or an answer without data too, with teacherNoFaceList left as it was.
        if (mEdit) {
            view.findViewById<LinearLayoutCompat>(R.id.bottomLl).gone()
            view.findViewById<View>(R.id.toolbarActionTv).visibility = View.GONE
            // 获取未录脸的教师列表
            GlobalApiHolder.faceApi.getNoFaceTeacherListObservable(SchoolIdRequest(LoginUser.getSchoolId().toString()))
                    .compose(applyLife())
                    .subscribe(SimpleSubscriber<ResultModel<List<TeacherModel>>>(context!!, {
                        it.data?.run {
                            teacherNoFaceList.clear()
                            teacherNoFaceList.addAll(this)
                        }
                        initBottomBar()
                    }, {
                        LogUtil.e(this, it.message)
                        initBottomBar()
                    }))
        } else if (LoginUser.hasEditTeacherContactsPermission()) {
            // Browse mode with the edit permission shows the option menu, whose second option
            // opens the edit copy through onSecondOptionsClicked.
            hasOptionMenu(true)
        }
        // The spinner is shown before the first fetch, which prefers the cache over a new request.
        mRefreshLayout.isRefreshing = true
        fetchData(false)
        if (!mEdit) {
            // In browse mode the toolbar action follows UserPowerUtil.hasPower; in edit mode it
            // stays hidden as set above.
            view.findViewById<View>(R.id.toolbarActionTv).visibility =
                if (UserPowerUtil.hasPower(
                        "0",
                        "1"
                    )
                ) View.VISIBLE else View.GONE
        }
    }

    private fun initBottomBar() {
        // Called from the no-face request callbacks, so it relies on the fragment still having its
        // view; it shows the bar and wires its buttons.
        view!!.findViewById<LinearLayoutCompat>(R.id.bottomLl).visible()
        view!!.findViewById<TextView>(R.id.addTeacherTv).setOnClickListener {
            RouterHelper.startActivityForResult(
                activity!!,
                TeacherDetailEditActivity::class.java,
                { intent, isSuccess ->
                    if (isSuccess) {
                        mRefreshLayout.isRefreshing = true
                        fetchData(true)
                    }
                }
            )
        }
        // The new department name comes back under key_new_department_name and is sent to
        // addDepartment together with this fragment's mDepartmentId.
        view!!.findViewById<TextView>(R.id.addDepartmentTv).setOnClickListener {
            RouterHelper.startActivityForResult(
                this@DepartmentDetailFragment,
                AddDepartmentActivity::class.java,
                { intent, isChanged ->
                    if (isChanged) {
                        val newDepartmentName =
                            intent.getStringExtra("key_new_department_name")
                        mViewModel.addDepartment(newDepartmentName, mDepartmentId)
                    }
                }
            )
        }
        view!!.findViewById<TextView>(R.id.settingsTv).setOnClickListener { v ->
            val list = getBottomList()
            // Actions are chosen by comparing the menu text, so these strings must match the
            // labels in getBottomList exactly.
            BottomMenuDialog(context!!, "设置", list) { _, position ->
                val titleName = list[position].text
                if (titleName == "批量移动教师") {
                    batchMoveTeacher()
                } else if (titleName == "批量通知录脸")
                // 通知未录脸的教师进行录脸
                {
                    // Builds parallel id and name lists from teacherNoFaceList in the same order,
                    // so two teachers give two ids and two names at matching indexes.
                    val list = ArrayList<String>()
                    val nameList = ArrayList<String>()
                    teacherNoFaceList.forEach {
                        list.add(it.userId.toString())
                        nameList.add(it.teacherName.toString())
                    }
                    NewContactMessageActivity.goHere(activity!!, "1", ChooseTeacherActivity::class.java, list, nameList)
                }else if (titleName == "修改部门名称") {
                    // The current name is sent under the same key the new name is read back from.
                    val bundle = Bundle()
                    bundle.putString("key_new_department_name", mDepartmentName)
                    RouterHelper.startActivityForResult(
                        this@DepartmentDetailFragment, AddDepartmentActivity::class.java, { intent, success ->
                        if (success) {
                            val newDepartmentName = intent.getStringExtra("key_new_department_name")
                            mViewModel.changeDepartmentName(mDepartmentId, newDepartmentName)
                        }
                    },
                        bundle)
                } else if (titleName == "删除部门") {
                    // Deletion is refused while any teacher row is in the adapter. Otherwise the
                    // delete is requested and the screen closes at once, without waiting for the
                    // result.
                    if (mAdapter.data.any {
                            it is TeacherGradeVo
                        }) {
                        toastShort("请先删除部门成员")
                    } else {
                        mViewModel.deleteDepartment(mDepartmentId)
                        activity?.onBackPressed()
                    }
                }
            }.show()
        }
    }

    /**
     * Starts a batch move in two steps. The selection fragment for this department stores the
     * confirmed teachers in mSelectedTeacherGradeVos. It then starts SelectDepartmentActivity with
     * REQUEST_CODE, and onActivityResult completes the move.
     */
    internal fun batchMoveTeacher() {
        val fragment = SelectDepartmentTeacherFragment.create(mDepartmentId)
        fragment.setOnConfirmListener { list ->
            mSelectedTeacherGradeVos = list
            startActivityForResult(Intent(context, SelectDepartmentActivity::class.java),
                REQUEST_CODE
            )
        }
        compatActivity?.addCompatFragment(fragment)
    }

    private var mSelectedTeacherGradeVos: List<TeacherGradeVo>? = null
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result reloads the list, even for other request codes or a cancel; only
        // an OK result for REQUEST_CODE goes on to the move.
        refresh()
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing target id falls back to 0. The move is skipped unless both the returned
            // department list and the saved teacher selection are present; it sends teacher tids
            // and department ids.
            val teacherDepartmentId =
                data?.getLongExtra(
                    "key_teacher_department_id", 0L
                ) ?: 0L
            mViewModel.setTeacherDepartmentId(teacherDepartmentId)
            val departmentList: java.util.ArrayList<SimpleDepartment>? =
                data?.getParcelableArrayListExtra(
                    "department_list"
                )
            val teacherGradeVos: List<TeacherGradeVo>? = mSelectedTeacherGradeVos
            if (departmentList != null && teacherGradeVos != null) {
                mViewModel.batchMoveTeachers(
                    mDepartmentId,
                    teacherGradeVos.map { it.tid },
                    departmentList.map { it.id }
                )
            }
        }
    }

    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()
        // Opens an edit-mode copy of the same department, keeping its name and first-level flag.
        baseActivity.pushFragment(
            create(
                mDepartmentId,
                mDepartmentName,
                true,
                mIsFirst
            )
        )
    }

    /**
     * Filled only in edit mode, by the no-face request in onViewCreated.
     */
    internal var teacherNoFaceList = arrayListOf<TeacherModel>()
    /**
     * The menu depends on teacherNoFaceList: the face notice is offered only while it is not
     * empty. Deeper levels than the first also get rename and delete.
     */
    internal fun getBottomList(): Array<BottomMenuItem> {
        // A first-level department with two no-face teachers gets two items: move and face notice.
        // A deeper department with an empty list gets three: move, rename and delete.
        return if (teacherNoFaceList.isEmpty())
            if (mIsFirst) arrayOf<BottomMenuItem>(BottomMenuItem("批量移动教师"))
            else arrayOf<BottomMenuItem>(BottomMenuItem("批量移动教师"), BottomMenuItem("修改部门名称"), BottomMenuItem("删除部门"))
        else if (mIsFirst) {
            arrayOf<BottomMenuItem>(BottomMenuItem("批量移动教师"), BottomMenuItem("批量通知录脸"))
        }
        else {
            val list = arrayOf<BottomMenuItem>(BottomMenuItem("批量移动教师"),
                    BottomMenuItem("修改部门名称"), BottomMenuItem("删除部门"), BottomMenuItem("批量通知录脸"))
            list
        }
    }

    companion object {

        /**
         * Only batchMoveTeacher starts an activity with this code; the other screens are opened
         * through RouterHelper.
         */
        private const val REQUEST_CODE = 52432
        /**
         * The defaults are the top level (id 0) named "教师", in browse mode, at the first level.
         */
        fun create(
            departmentId: Long = 0L, departmentName: String = "教师",
            edit: Boolean = false, isFirst: Boolean = true
        ): DepartmentDetailFragment {
            return DepartmentDetailFragment().apply {
                arguments = Bundle().apply {
                    putLong("department_id", departmentId)
                    putBoolean("for_edit", edit)
                    putString("department_name", departmentName)
                    putBoolean("is_first", isFirst)
                }
            }
        }
    }
}
