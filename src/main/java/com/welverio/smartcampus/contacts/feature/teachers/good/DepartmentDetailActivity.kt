/*
 * Shows one level of the teacher contacts tree: the whole school when no "model" extra is given,
 * or one department when a SchoolGradeVo arrives as "model". The adapter pulls its rows from
 * dataSource, which is either the contacts list or the department detail. The rows are
 * sub-departments, an optional divider and then teachers. The "is_edit" extra switches the same
 * screen into a management mode, and tapping a row opens this activity again one level down. In
 * edit mode the bottom bar is wired only after the list of teachers without a face has loaded. Any
 * change that succeeds calls setResult(RESULT_OK), so the screen that opened this one reloads its
 * own list.
 */
package com.welverio.smartcampus.contacts.feature.teachers.good

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.network.response.Response
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.MultiItemLoaderRVAdapter
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.request.AddDepartmentRequest
import com.welverio.smartcampus.common.feature.contacts.request.DepartmentIdRequest
import com.welverio.smartcampus.common.feature.contacts.request.DepartmentTeachersRequest
import com.welverio.smartcampus.common.feature.contacts.request.EditDepartmentRequest
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.common.feature.message.response.ShareContent
import com.welverio.smartcampus.common.net.api.AddContentPeopleRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.GetSchoolGradeReq
import com.welverio.smartcampus.common.net.api.request.SchoolIdRequest
import com.welverio.smartcampus.common.net.api.response.SchoolGradeVo
import com.welverio.smartcampus.common.net.api.response.SchoolGreadDetailVo
import com.welverio.smartcampus.common.net.api.response.TeacherModel
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.contacts.TeacherDetailActivity
import com.welverio.smartcampus.contacts.TeacherDetailEditActivity
import com.welverio.smartcampus.contacts.data.ContactsItem
import com.welverio.smartcampus.contacts.feature.LocalContactsActivity
import com.welverio.smartcampus.contacts.feature.teachers.NewContactMessageActivity
import com.welverio.smartcampus.contacts.feature.teachers.department.AddDepartmentActivity
import com.welverio.smartcampus.contacts.feature.teachers.department.ChooseTeacherActivity
import com.welverio.smartcampus.contacts.feature.teachers.teacher.SelectDepartmentTeacherFragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_department.*
import kotlinx.android.synthetic.main.list_item_teacher.view.*
import kotlinx.android.synthetic.main.list_item_teacher_grade.view.*

import unnamed.gone
import unnamed.loadImage
import unnamed.visible

/**
 * 教师分组页
 */
class DepartmentDetailActivity : BaseActivity() {

    /**
     * Null at the school's top level; dataSource, the title and the settings menu all branch on
     * this.
     */
    val schoolGradeVo by lazy { intent.getParcelableExtra<SchoolGradeVo>("model") }

    /**
     * Lazy because it inflates against rv, which exists only after setContentView; it is first
     * read in onCreate after that call. Passing false keeps the view unattached so the adapter can
     * add it as a footer.
     */
    val footerView by lazy {
        layoutInflater.inflate(R.layout.list_item_department_footer, rv, false).apply {
            setOnClickListener {
                RouterHelper.startActivityForResult(this@DepartmentDetailActivity,
                        TeacherDetailEditActivity::class.java,
                        { result, isOk ->
                            if (isOk) adapter.startLoad(true)
                        })
            }
        }
    }

    /**
     * Must stay declared above adapter: properties are set up top to bottom, so the adapter's init
     * would otherwise register the divider layout while this field still reads 0.
     */
    val TYPE_DIVIDER = 2
    /**
     * Row types are 0 for SchoolGradeVo, 1 for TeacherGradeVo and TYPE_DIVIDER for the anonymous
     * divider entry built in getRefreshObservable.
     */
    val adapter: MultiItemLoaderRVAdapter<MultiItemEntity, BaseViewHolder> =
        object : MultiItemLoaderRVAdapter<MultiItemEntity, BaseViewHolder>() {
            init {
                addItemType(0, R.layout.list_item_teacher_grade)
                addItemType(1, R.layout.list_item_teacher)
                addItemType(TYPE_DIVIDER, R.layout.layout_divider_8)
            }

            override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
                if (item is SchoolGradeVo) {
                    // isEdit is the activity's field, read at bind time, so rows drawn after
                    // onCreate reflect the mode from the intent.
                    if (isEdit) {
                        helper.itemView.iv_right_grade.visible()
                        helper.itemView.tvCount.gone()
                    } else {
                        helper.itemView.iv_right_grade.gone()
                        helper.itemView.tvCount.visible()
                    }
                    helper.itemView.name.text = item.name
                    // A null count hides the counter even in view mode, so a department with no
                    // count shows only its name.
                    if (item.count != null) {
                        helper.itemView.tvCount.text = item.count.toString()
                    } else {
                        helper.itemView.tvCount.gone()
                    }
                    // A department row opens this same activity for that department and keeps the
                    // current mode. A successful child result reloads this level, because moves or
                    // deletions there change the counts shown here.
                    helper.itemView.setOnClickListener {
                        val bundle = Bundle()
                        bundle.putBoolean("is_edit", isEdit)
                        bundle.putParcelable("model", item)
                        RouterHelper.startActivityForResult(this@DepartmentDetailActivity,
                                DepartmentDetailActivity::class.java,
                                { result, isOk ->
                                    if (isOk) startLoad(true)
                                },
                                bundle)
                    }
                } else if (item is TeacherGradeVo) {
                    if (isEdit) {
                        helper.itemView.iv_right.visible()
                    } else {
                        helper.itemView.iv_right.gone()
                    }
                    helper.itemView.ivAvatar.loadImage(item.avatar, R.drawable.avatar_place_holder)
                    helper.itemView.tvTeacherName.text = item.tname
                    helper.itemView.setOnClickListener {
                        // Edit mode opens the editor for the teacher; view mode opens the
                        // read-only detail. Both reload the list when they return OK.
                        val activityClass = if (isEdit) {
                            TeacherDetailEditActivity::class.java
                        } else {
                            TeacherDetailActivity::class.java
                        }
                        val bundle = Bundle()
                        bundle.putParcelable("teacherGradeVo", item)
                        RouterHelper.startActivityForResult(this@DepartmentDetailActivity,
                                activityClass, { result, isOk ->
                            if (isOk) startLoad(true)
                        }, bundle)
                    }
                }
            }

            // Flattens the detail into one list in a fixed order: departments, the divider, then
            // teachers. For example, with 2 gradeVos, 3 teacherVos and a teacher login, the list
            // has 6 rows and the divider sits at index 2. A null detail gives an empty list.
            override fun getRefreshObservable(): Observable<out List<MultiItemEntity>> {
                return dataSource.mapResult<SchoolGreadDetailVo> {
                    val data = mutableListOf<MultiItemEntity>()
                    val detail = it.data
                    if (detail != null) {
                        val gradeVos = detail.gradeVos
                        if (gradeVos != null) data.addAll(gradeVos)
                        // The divider is added only for teacher logins, and it is added even if
                        // either list on its side is empty.
                        if (LoginUser.isTeacher()) {
                            data.add(object : MultiItemEntity {
                                override fun getItemType(): Int {
                                    return TYPE_DIVIDER
                                }

                            })
                        }
                        val data1 = detail.teacherVos
                        if (data1 != null) data.addAll(data1)
                    }
                    data
                }
            }
        }

    /**
     * A getter, so each refresh builds a new request from the current schoolGradeVo. At the top
     * level the request flag is 0 for a teacher login and 1 otherwise.
     */
    val dataSource: Observable<ResultModel<SchoolGreadDetailVo>>
        get() = if (schoolGradeVo == null) {
            GlobalApiHolder.newApi.getContactsList(GetSchoolGradeReq(if (LoginUser.isTeacher()) 0 else 1))
        } else {
            GlobalApiHolder.newApi.getDepartmentDetail(DepartmentIdRequest(schoolGradeVo?.gid))
        }

    /**
     * 是否是编辑模式
     */
    var isEdit = false

    /**
     * The order matters here: isEdit has to be read from the intent before showHideEdit and the
     * first load, because both depend on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_department)
        val hasPermission = LoginUser.hasEditTeacherContactsPermission()
        // Without the permission, the title's right action is hidden and the bottom bar is removed
        // further down, so this screen becomes read-only.
        if (!hasPermission) titleBar.setRightTextVisible(false)
        isEdit = intent.getBooleanExtra("is_edit", false)
        if (schoolGradeVo != null) {
            if (isEdit) {
                // In edit mode the title gets the "管理" suffix. At the top level the title set in
                // the layout is kept.
                titleBar.setTitle("${schoolGradeVo?.name}管理")
            } else {
                titleBar.setTitle(schoolGradeVo?.name)
            }
        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        if (hasPermission) {
            if (!isEdit) {
                // The right action opens a second copy of this screen in edit mode for the same
                // department. When it returns OK, this view-mode list reloads.
                titleBar.rightTextClickListener(View.OnClickListener {
                    val bundle = Bundle()
                    bundle.putBoolean("is_edit", true)
                    bundle.putParcelable("model", schoolGradeVo)
                    RouterHelper.startActivityForResult(this@DepartmentDetailActivity,
                            DepartmentDetailActivity::class.java, { result, isOk ->
                        if (isOk) adapter.startLoad(true)
                    }, bundle)
                })
                if (LoginUser.hasEditTeacherContactsPermission()) {
                    adapter.addFooterView(footerView)
                }
            } else {
                // An edit screen cannot open another edit screen from its title bar.
                titleBar.setRightTextVisible(false)
            }
        } else {
            bottomBar.gone()
        }
        // Equal dp_60 padding on both sides keeps the title centred while it stays clear of the
        // bar's side areas.
        val minPadding = resources.getDimensionPixelSize(R.dimen.dp_60)
        titleBar.getTitleTextView()?.setPadding(minPadding, 0, minPadding, 0)
        showHideEdit()
        adapter.startLoad()
    }

    /**
     * In edit mode, the bar's buttons get listeners only when getNoFaceTeacher completes. Until
     * then, taps on them do nothing.
     */
    fun showHideEdit() {
        bottomBar.visibility = if (isEdit) {
            getNoFaceTeacher()
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Filled by getNoFaceTeacher and read when the settings menu is built. getBottomList offers
     * the face notice only when this list is not empty.
     */
    internal var teacherNoFaceList: ArrayList<TeacherModel> = ArrayList()

    private fun getNoFaceTeacher() {
        // The school id goes in as a string.
        GlobalApiHolder.faceApi.getNoFaceTeacherListObservable(SchoolIdRequest(LoginUser.getSchoolId().toString() + ""))
                .compose<ResultModel<List<TeacherModel>>>(applyLife<ResultModel<List<TeacherModel>>>())
                .subscribe(SimpleSubscriber<ResultModel<List<TeacherModel>>>(this, { result ->
                    val data = result.data
                    // When the response has no data, the list keeps its old contents and the bar
                    // is wired with them.
                    if (data != null) {
                        teacherNoFaceList.clear()
                        teacherNoFaceList.addAll(data)
                    }
                    initBottomBar()
                }, { e ->
                    LogUtil.e(this, e.message)
                    // A failure still wires the bar, so the menu then works with whatever list was
                    // loaded before, which is empty on the first call.
                    initBottomBar()
                }))
    }

    private var shareCallback: UMShareListener? = null
    /**
     * Builds the share listener once and hands back the same instance on every later call.
     */
    private fun getShareListener(): UMShareListener {
        if (shareCallback == null) {
            shareCallback = object : UMShareListener {

                override fun onStart(share_media: SHARE_MEDIA) {

                }

                override fun onResult(platform: SHARE_MEDIA) {
                    // Only the two platforms listed give a success toast; the others finish
                    // without a message.
                    when (platform) {
                        SHARE_MEDIA.WEIXIN -> showToast("分享到微信成功")
                        SHARE_MEDIA.QQ -> showToast("分享到QQ成功")
                        else -> {}
                    }
                }

                override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                    System.out.println("onError:$platform")
                    t.printStackTrace()
                }

                override fun onCancel(platform: SHARE_MEDIA) {
                    println(platform)
                }
            }
        }
        return shareCallback!!
    }

    /**
     * Lets the user pick a local contact and sends that contact's phone number, with spaces
     * removed, together with the school id both as a string and as an Int. A cancelled pick, or a
     * result without a "model", sends nothing.
     */
    private fun showLocalContacts() {
        RouterHelper.startActivityForResult(this@DepartmentDetailActivity,
                LocalContactsActivity::class.java, { result, isOk ->
            if (isOk) {
                val model = result.getParcelableExtra<ContactsItem>("model")
                if (model != null) {
                    GlobalApiHolder.globalApi
                            .sendInvidateMsg(AddContentPeopleRequest(LoginUser.getSchoolId().toString() + "",
                                    model.phone.replace(" ", ""), 0, LoginUser.getSchoolId().toInt()))
                            .compose(applyLife()).subscribe(SimpleSubscriber<Response<*>>(this, { result ->
                        ToastUtils.showToast("发送成功")
                    }, {
                        showToast(it.message)
                    }))
                }
            }
        })
    }

    private fun share(content: ShareContent, platform: SHARE_MEDIA) {
        // The second argument lists the characters Uri.encode leaves as they are. URL separators
        // and existing % escapes stay intact, while spaces and non-ASCII characters are
        // percent-encoded.
        val thumb = UMWeb(Uri.encode(content.url, "-![.:/,%?&=]"))
        thumb.title = content.title
        thumb.description = content.content
        ShareAction(this)
                .setPlatform(platform)
                .withMedia(thumb)
                .setCallback(getShareListener())
                .share()
    }

    /**
     * Each call replaces the listeners, so running it again after a reload of the no-face list is
     * harmless.
     */
    private fun initBottomBar() {
        addTeacherTv.setOnClickListener {
            RouterHelper.startActivityForResult(this@DepartmentDetailActivity,
                    TeacherDetailEditActivity::class.java, { result, isOk ->
                if (isOk) adapter.startLoad(true)
            })
        }
        addDepartmentTv.setOnClickListener {
            RouterHelper.startActivityForResult(this@DepartmentDetailActivity,
                    AddDepartmentActivity::class.java, { result, isOk ->
                if (isOk) {
                    val departmentName = result.getStringExtra("key_new_department_name")
                    // The new department is created under the current one. At the top level the
                    // parent id is null.
                    GlobalApiHolder.newApi.addDepartment(AddDepartmentRequest(departmentName, schoolGradeVo?.gid?.toString()))
                            .compose(applyLife())
                            .subscribe(SimpleSubscriber<ResultModel<Any>>(this@DepartmentDetailActivity, { result ->
                                setResult(Activity.RESULT_OK)
                                adapter.startLoad(true)
                            }, {
                                showToast(it.message)
                            }))
                }
            })
        }
        settingsTv.setOnClickListener {

            // The items are built when the button is tapped, so the menu reflects the no-face list
            // as it stands at that moment. The tap handler matches on each item's text, so the
            // labels here must stay equal to those in getBottomList.
            val items = getBottomList()
            BottomMenuDialog(this@DepartmentDetailActivity, "设置",
                    items) { v, position ->
                val text = items[position].text
                when (text) {
                    "批量移动教师" -> {
                        batchMoveTeacher()
                    }
                    "批量通知录脸" -> {
                        // The ids and names are two parallel lists in the same order: index i in
                        // one belongs with index i in the other.
                        val faceIds = ArrayList<String>()
                        val faceTvs = ArrayList<String>()
                        teacherNoFaceList.forEach({
                            faceIds.add(it.userId.toString() + "")
                            faceTvs.add(it.teacherName.toString() + "")
                        })
                        NewContactMessageActivity.goHere(this@DepartmentDetailActivity,
                                "1", ChooseTeacherActivity::class.java, faceIds, faceTvs)
                    }
                    "修改部门名称" -> {
                        // The rename and delete entries exist only when schoolGradeVo is not null,
                        // so the gid used in these branches is set. The current name fills the
                        // name screen in advance.
                        val bundle = Bundle()
                        bundle.putString("key_new_department_name", schoolGradeVo?.name.toString())
                        RouterHelper.startActivityForResult(this@DepartmentDetailActivity,
                                AddDepartmentActivity::class.java, { result, isOk ->
                            if (isOk) {
                                val stringExtra = result.getStringExtra("key_new_department_name")
                                GlobalApiHolder.newApi.editDepartment(EditDepartmentRequest(schoolGradeVo?.gid, stringExtra))
                                        .compose(applyLife())
                                        .subscribe(SimpleSubscriber<ResultModel<Any>>(this@DepartmentDetailActivity, { result ->
                                            setResult(Activity.RESULT_OK)
                                            adapter.startLoad()
                                        }, {
                                            showToast(it.message)
                                        }))
                            }
                        }, bundle)
                    }
                    "删除部门" -> {
                        // Delete is refused while any teacher row is loaded. Sub-department rows
                        // alone do not block it.
                        if (adapter.data.find { it is TeacherGradeVo } != null) {
                            showToast("请先删除部门成员")
                        } else {
                            GlobalApiHolder.newApi.deleteDepartment(DepartmentIdRequest(schoolGradeVo?.gid))
                                    .compose(applyLife())
                                    .subscribe(SimpleSubscriber<ResultModel<Any>>(this@DepartmentDetailActivity, { result ->
                                        setResult(Activity.RESULT_OK)
                                        // After a successful delete this screen closes, and the OK
                                        // result makes the opener reload without the removed
                                        // department.
                                        onBackPressed()
                                    }, {
                                        showToast(it.message)
                                    }))
                        }
                    }
                }
            }.show()
        }
    }

    /**
     * The face notice is offered only while some teachers have no face. At the top level (no
     * department), rename and delete never appear.
     */
    internal fun getBottomList(): Array<BottomMenuItem> {
        if (teacherNoFaceList.isEmpty()) {
            return if (schoolGradeVo == null) arrayOf(BottomMenuItem("批量移动教师"))
            else arrayOf(BottomMenuItem("批量移动教师"), BottomMenuItem("修改部门名称"), BottomMenuItem("删除部门"))
        } else if (schoolGradeVo == null) {
            return arrayOf(BottomMenuItem("批量移动教师"), BottomMenuItem("批量通知录脸"))
        } else {
            return arrayOf(BottomMenuItem("批量移动教师"), BottomMenuItem("修改部门名称"),
                    BottomMenuItem("删除部门"), BottomMenuItem("批量通知录脸"))
        }
    }

    /**
     * 所有选中的老师
     */
    internal var mSelectedTeacherGradeVos: List<TeacherGradeVo>? = null

    /**
     * Runs in two steps: the fragment picks teachers, then ChooseDepartmentActivity picks the
     * target departments. The selection is kept in mSelectedTeacherGradeVos because the second
     * step's result comes back in a later callback.
     */
    internal fun batchMoveTeacher() {
        //选择老师
        val fragment = SelectDepartmentTeacherFragment.create(schoolGradeVo?.gid ?: 0L)
        fragment.setOnConfirmListener {
            mSelectedTeacherGradeVos = it
            //选择目标部门
            RouterHelper.startActivityForResult(this@DepartmentDetailActivity, ChooseDepartmentActivity::class.java,
                    { result, isOk ->
                        if (isOk) {
                            val department = result.getParcelableArrayListExtra<Department>("model_list")
                            // Nothing is sent if the department screen returns no "model_list".
                            if (department != null && mSelectedTeacherGradeVos != null) {
                                // The request carries the source department, every chosen target
                                // id and the tid of each selected teacher, in the order they were
                                // selected.
                                GlobalApiHolder.newApi.batchMoveMember(DepartmentTeachersRequest(schoolGradeVo?.gid,
                                        department.map { it.id },
                                        mSelectedTeacherGradeVos!!.map { it.tid }))
                                        .compose(applyLife())
                                        .subscribe(SimpleSubscriber<ResultModel<Any>>(this@DepartmentDetailActivity, { result ->
                                            setResult(Activity.RESULT_OK)
                                            adapter.startLoad(true)
                                        }, {
                                            showToast(it.message)
                                        }))
                            }

                        }
                    })

        }
        addCompatFragment(fragment, "", true)
    }

}
