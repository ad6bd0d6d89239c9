/*
 * Shows a form for adding a teacher or editing an existing one (name, sex, phone, departments and
 * classes) and supplies the face-photo hooks that BaseFaceEditActivity overrides. onCreate reads
 * the teacherGradeVo, user_detail and face_model extras, fills the form and starts getData, whose
 * server result replaces the form contents in edit mode. initItem rebuilds the department and
 * class rows whenever a chooser activity returns a new list, writing that choice into userDetail,
 * which the save handler later reads. Save calls addTeacher or editTeacherInfo, chains the face
 * step and finishes with RESULT_OK, while delete posts the teacher id and returns an is_deleted
 * flag.
 */
package com.welverio.smartcampus.contacts

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.GlobalConstants
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.request.AddTeacherRequest
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail
import com.welverio.smartcampus.common.net.api.EditTeacherRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.TeacherParentDetailRequest
import com.welverio.smartcampus.common.net.api.response.MyFaceModel
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.common.utils.FaceUtil
import com.welverio.smartcampus.contacts.data.NeedDialogUtil
import com.welverio.smartcampus.contacts.feature.BaseFaceEditActivity
import com.welverio.smartcampus.contacts.feature.teachers.NewContactMessageActivity
import com.welverio.smartcampus.contacts.feature.teachers.department.ChooseTeacherActivity
import com.welverio.smartcampus.contacts.feature.teachers.good.ChooseDepartmentActivity

import okhttp3.RequestBody

import unnamed.loadAvatar

class TeacherDetailEditActivity : BaseFaceEditActivity() {

    /**
     * Stays 0 when no teacherGradeVo extra is passed, so getData then requests details for id 0.
     */
    var teacherId: Long = 0
    var imId: String = ""
    var userDetail: UserDetail? = null
    var teacherName: String = ""
    var mDepartmentList: List<Department>? = null
    var myFaceModel: MyFaceModel? = null
    var teacherGradeVo: TeacherGradeVo? = null
    /**
     * Filled from userDetail.uid in initData and stays empty until then; onSendAddFaceMessage
     * passes it as the only recipient id.
     */
    var messageTeacherId = ""

    var haveFace = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_detail_edit)

        // Whether this extra is present decides add or edit mode: present means edit with a known
        // teacher, absent means add.
        teacherGradeVo = intent.getParcelableExtra("teacherGradeVo")
        teacherGradeVo?.let {
            teacherId = it.tid
            // A null accid becomes an empty string, so imId is never null when it is compared with
            // the logged-in IM id after saving.
            imId = it.accid ?: ""
            teacherName = it.tname
            FaceUtil.setTeacherId(imId)
        }
        if (teacherGradeVo == null) {
            NeedDialogUtil.needDialog(false)
            findViewById<TextView>(R.id.tv_title).text = "添加教师"
        } else {
            NeedDialogUtil.needDialog(true)
            findViewById<TextView>(R.id.tv_title).text = "编辑"
        }
        userDetail = intent.getParcelableExtra("user_detail")
        // An empty UserDetail keeps the save handler's let block reachable in add mode, where no
        // user_detail extra is passed.
        if (userDetail == null) userDetail = UserDetail()

        // The fetch starts before initData runs with the intent data, so in edit mode the server
        // response arrives later and overwrites the form.
        getData()

        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            getData()
        }
        userDetail?.let {
            initData(it)
        }
        myFaceModel = intent.getParcelableExtra("face_model")
        myFaceModel?.let { model ->
            model.myUserFace?.let {
                faceAccessUrl = it.faceAccessUrl
                findViewById<AvatarImageHoldView>(R.id.aiv).getImageView().loadAvatar(it.faceAccessUrl)
                findViewById<AvatarImageHoldView>(R.id.aiv).showDeleteIcon()
            }
            // True only when a face record exists and its URL is non-empty; a record with an empty
            // URL counts as no face.
            haveFace = model.myUserFace != null && !TextUtils.isEmpty(model.myUserFace?.faceAccessUrl)
        }

        findViewById<LinearLayout>(R.id.btn_sex).setOnClickListener {
            BottomMenuDialog(this, null, arrayOf("男", "女")) { view, i ->
                findViewById<TextView>(R.id.tv_sex).text = if (i == 0) "男" else "女"
            }.show()

        }

        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            userDetail?.let {

                val phone = findViewById<EditText>(R.id.tv_phone).text.toString().trim()
                // Stored in the field so the success callback, FaceUtil.teacherName and the face
                // dialog title use the edited name.
                teacherName = findViewById<EditText>(R.id.tv_name).text.toString().trim()
                //是否校验们
                if (TextUtils.isEmpty(teacherName)) {
                    showToast("请输入姓名")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码")
                    return@setOnClickListener
                }
                // Only the length is checked: "1381234567" (10 chars) is rejected, while any
                // string of 11 or more characters passes.
                if (phone.length < 11) {
                    showToast("手机号码格式不正确")
                    return@setOnClickListener
                }
                // A null class list becomes empty, so classes are optional, whereas at least one
                // department is required below.
                if (it.classList == null) {
                    it.classList = ArrayList()
                }
                if (it.departmentList == null || it.departmentList?.isEmpty() == true) {
                    showToast("请选择部门")
                    return@setOnClickListener
                }
                val claList = ArrayList<Long>()
                it.classList?.forEach { de ->
                    claList.add(de.cid)
                }
                val deList = ArrayList<Long>()
                it.departmentList?.forEach { de ->
                    deList.add(de.id)
                }

                // Sex is sent as the raw label text when adding, but mapped to "1" for 男 and "0"
                // otherwise when editing.
                val request = EditTeacherRequest(claList, deList, teacherId, teacherName, if (isAdd) findViewById<TextView>(R.id.tv_sex).text.toString() else if (findViewById<TextView>(R.id.tv_sex).text.toString() == "男") "1" else "0", phone)
                (if (isAdd) GlobalApiHolder.globalApi.addTeacher(AddTeacherRequest(claList, deList, teacherName, phone, if (isAdd) findViewById<TextView>(R.id.tv_sex).text.toString() else if (findViewById<TextView>(R.id.tv_sex).text.toString() == "男") "1" else "0"))
                        .compose(applyLife()) else
                    GlobalApiHolder.globalApi.editTeacherInfo(request)
                            .compose(applyLife()))
                        .flatMap { res ->
                            if (res.code != 200) {
                                // A non-200 code becomes an exception, so the chain skips the face
                                // step and SimpleSubscriber's error callback shows res.message.
                                throw IllegalAccessException(res.message)
                            }
                            if (isAdd) {
                                // The result carries the new uid from the response, or 0 when the
                                // response has no data, and is set before the face upload so the
                                // caller receives it.
                                val m = TeacherGradeVo(null, res.data?.uid ?: 0L, teacherName)
                                val i = Intent()
                                i.putExtra("model", m)
                                setResult(Activity.RESULT_OK, i)
                                saveFace(res.data?.uid)
                            } else saveFace()
                        }.subscribe(SimpleSubscriber(this, {
                            // Editing your own record also updates the name cached in FaceUtil.
                            if (imId == LoginUser.getNimId()) FaceUtil.teacherName = teacherName
                            if (!isAdd) {
                                // Add mode has already set RESULT_OK with the model extra inside
                                // flatMap, so only edit mode sets it here.
                                setResult(Activity.RESULT_OK)
                            }
                            finish()
                        }, {
                            showToast(it.message)
                        }))
            }
        }
        findViewById<TextView>(R.id.btn_delete).also {
            // Deletion needs an existing teacher, so the button is hidden in add mode.
            it.visibility = if (isAdd) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.btn_delete).setOnClickListener {
            BottomMenuDialog(this, null, arrayOf(BottomMenuItem("确定删除该教师?\n删除后教师不可恢复!", resources.getColor(R.color._66), 14f), BottomMenuItem("确定", Color.RED, 16f))) { view, i ->
                if (i == 1) {
                    // The body is a raw JSON string with no media type, e.g. teacherId 42 gives
                    // {"tuid":42}.
                    GlobalApiHolder.globalApi.deleteTeacher(RequestBody.create(null, "{\"tuid\":$teacherId}"))
                            .compose(applyLife()).subscribe(SimpleSubscriber(this, {
                                // A response that is not a success keeps the screen open and only
                                // shows the server message.
                                if (it.success()) {
                                    val intent = Intent()
                                    intent.putExtra("is_deleted", true)
                                    setResult(Activity.RESULT_OK, intent)
                                    onBackPressed()
                                } else {
                                    showToast(it.message)
                                }
                            }, {
                                showToast(it.message)
                            }))
                }
            }.show()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { onBackPressed() }
    }

    private fun getData() {
        // The second id is always 0 here and the teacher id is the first.
        GlobalApiHolder.globalApi.getTeacherParentDetail(TeacherParentDetailRequest(teacherId, 0L))
                .compose(applyLife()).subscribe(BaseSubscriberForUI(findViewById<SwipeRefreshLayout>(R.id.srl), 1, {
                    it.data?.let { de ->
                        if (!isAdd) {
                            // In add mode the fetched detail does not overwrite the form, but its
                            // uid is still used to load the face.
                            initData(de)
                        }
                        getFace(de.uid, 1)
                    }
                }, {
                    showToast(it.message)
                }, false))
    }

    /**
     * Replaces the userDetail field with this object, so later edits in initItem and the save
     * handler work on the fetched instance.
     */
    private fun initData(userDetail: UserDetail) {
        this.userDetail = userDetail
        findViewById<EditText>(R.id.tv_name).setText(userDetail.username)
        findViewById<EditText>(R.id.tv_name).visibility = View.VISIBLE
        // A null sex leaves the field blank; 1 shows 男 and any other value shows 女.
        findViewById<TextView>(R.id.tv_sex).text = if (userDetail.sex == null) "" else if (userDetail.sex == 1) "男" else "女"
        findViewById<EditText>(R.id.tv_phone).setText(userDetail.phone)
        initItem(userDetail)
        messageTeacherId = userDetail.uid.toString()
    }

    /**
     * Rebuilds every row of ll_teacher from scratch: department rows, then class rows, then a
     * divider. Only the first row of each section is clickable; it opens a chooser, and a returned
     * list is written into userDetail before initItem calls itself again to redraw.
     */
    fun initItem(userDetail: UserDetail) {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        findViewById<LinearLayout>(R.id.ll_teacher).removeAllViews()
        mDepartmentList = userDetail.departmentList
        if (userDetail.departmentList == null || userDetail.departmentList?.isEmpty() == true) {
            // With no departments, a single empty placeholder row acts as the entry point to the
            // chooser.
            addDepartmentItem(true, null).setOnClickListener {
                RouterHelper.startActivityForResult(this, ChooseDepartmentActivity::class.java, { intent, _ ->
                    if (intent.getParcelableArrayListExtra<Department>("model_list").also { mDepartmentList = it } != null) {
                        userDetail.departmentList = mDepartmentList
                        initItem(userDetail)
                    }
                })
            }
        }
        userDetail.departmentList?.forEachIndexed { index, it ->
            addDepartmentItem(index == 0, it).also { v ->
                if (index == 0) {
                    v.setOnClickListener {
                        val bundle = Bundle()
                        // The current selection is passed in so the chooser can open with it
                        // preselected.
                        bundle.putParcelableArrayList("model_list", ArrayList(userDetail.departmentList!!))
                        RouterHelper.startActivityForResult(this, ChooseDepartmentActivity::class.java, { intent, _ ->
                            if (intent.getParcelableArrayListExtra<Department>("model_list").also { mDepartmentList = it } != null) {
                                userDetail.departmentList = mDepartmentList
                                initItem(userDetail)
                            }
                        }, bundle)
                    }
                }
            }
        }
        // Mirrors the department branch: an empty class list gets one clickable placeholder row.
        if (userDetail.classList == null || userDetail.classList?.isEmpty() == true) {
            val addTeacher: (() -> Unit) = {
                addClassItem(true, null).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putBoolean("select_all", false)
                    bundle.putInt("choose_class_type", 1)
                    bundle.putInt("choose_class_isall", GlobalConstants.YES)
                    RouterHelper.startActivityForResult(this, ChooseClassActivity::class.java, { intent, _ ->
                        if (intent.hasExtra("model_list")) {
                            intent.getParcelableArrayListExtra<ClassInfo>("model_list")?.let {
                                userDetail.classList = it
                                initItem(userDetail)
                            }
                        }
                    }, bundle)
                }
            }
            addTeacher()
        }
        userDetail.classList?.forEachIndexed { index, it ->
            addClassItem(index == 0, it).also { v ->
                if (index == 0) {
                    v.setOnClickListener {
                        val bundle = Bundle()
                        bundle.putBoolean("select_all", false)
                        // Current class ids are passed as a long array, e.g. classes with cid 3
                        // and 7 give [3, 7].
                        bundle.putLongArray("class_ids", userDetail.classList!!.map { it.cid }.toLongArray())
                        bundle.putInt("choose_class_type", 1)
                        bundle.putInt("choose_class_isall", GlobalConstants.YES)
                        RouterHelper.startActivityForResult(this, ChooseClassActivity::class.java, { intent, _ ->
                            if (intent.hasExtra("model_list")) {
                                intent.getParcelableArrayListExtra<ClassInfo>("model_list")?.let {
                                    userDetail.classList = it
                                    initItem(userDetail)
                                }
                            }
                        }, bundle)
                    }
                }
            }
        }
        layoutInflater.inflate(R.layout.layout_space_divider, findViewById(R.id.ll_teacher), true)
    }

    /**
     * Inflates an editable row labelled with text and appends it to ll_teacher.
     */
    private fun addSettingButton(text: String): View {
        val view = layoutInflater.inflate(R.layout.layout_teacher_detail_item_edit, findViewById(R.id.ll_teacher), false)
        view.findViewById<TextView>(R.id.tv1).text = text
        findViewById<LinearLayout>(R.id.ll_teacher).addView(view)
        return view
    }

    /**
     * The first row shows the arrow, the ripple background and the 部门 label; later rows hide the
     * label with INVISIBLE so their values stay aligned under it.
     */
    private fun addDepartmentItem(isFirst: Boolean, de: Department?): View {
        val view = layoutInflater.inflate(R.layout.layout_teacher_detail_item, findViewById(R.id.ll_teacher), false).also {
            if (isFirst) {
                it.background = resources.getDrawable(R.drawable.ripple_white_bg)
                it.findViewById<ImageView>(R.id.ivRight).visibility = View.VISIBLE
            } else {
                it.findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
            }
            it.findViewById<TextView>(R.id.tv1).also { tv ->
                tv.text = "部门"
                tv.visibility = if (isFirst) View.VISIBLE else View.INVISIBLE
            }
            de?.let { dd ->
                it.findViewById<TextView>(R.id.tv2).text = dd.name
            }
        }
        findViewById<LinearLayout>(R.id.ll_teacher).addView(view)
        return view
    }

    private fun addClassItem(isFirst: Boolean, de: ClassInfo?): View {
        val view = layoutInflater.inflate(R.layout.layout_teacher_detail_item, findViewById(R.id.ll_teacher), false).also {
            it.findViewById<ImageView>(R.id.ivRight).visibility = if (isFirst) View.VISIBLE else View.GONE
            it.findViewById<TextView>(R.id.tv1).also { tv ->
                tv.text = "班级"
                if (isFirst) {
                    it.background = resources.getDrawable(R.drawable.ripple_white_bg)
                    // The first class row gets top padding of twice R.dimen.normal to separate it
                    // from the department section.
                    it.setPadding(it.paddingLeft, resources.getDimensionPixelOffset(R.dimen.normal) * 2, it.paddingRight, it.paddingBottom)
                }
                tv.visibility = if (isFirst) View.VISIBLE else View.INVISIBLE
            }
            de?.let { dd ->
                it.findViewById<TextView>(R.id.tv2).text = dd.cname
            }
        }
        findViewById<LinearLayout>(R.id.ll_teacher).addView(view)
        return view
    }

    /**
     * Read by the face base class; null only when userDetail or its username is null.
     */
    override val userName: String?
        get() {
        return userDetail?.username
    }

    override val userId: Long?
        get() {
        return userDetail?.uid
    }

    override val schoolId: Long
        get() {
        return LoginUser.getSchoolId()
    }

    /**
     * Shows the avatar hint only when there is no face.
     */
    private fun initFace(haveFace: Boolean) {
        val aiv = findViewById<AvatarImageHoldView>(R.id.aiv)
        aiv.showHideTip(!haveFace)
    }

    override fun onCreateFaceClickBottomDialog(block: (view: View, id: Int) -> Unit): BottomMenuDialog {
        // Appends department names to the teacher name, e.g. name T with departments A, B, C gives
        // "T( A,B,C)", one department A gives "T(A)", and no departments gives just "T".
        var title: String = teacherName
        //姓名（教研组长，数学），（姓名（语文），姓名（教研组长，英语））
        mDepartmentList?.forEachIndexed { index, it ->
            if (mDepartmentList!!.size > 1) {
                if (index == 0) {
                    title += ("( " + it.name)
                } else if (index == (mDepartmentList!!.size - 1)) {
                    title += ("," + it.name + ")")
                } else {
                    title += ("," + it.name)
                }
            } else {
                title += ("(" + it.name + ")")
            }
        }
        return BottomMenuDialog(this, title, arrayOf(BottomMenuItem("拍照录入"), BottomMenuItem("通知教师自行录入")), block)
    }

    override fun onSendAddFaceMessage() {
        // Sends the face-entry notice to this single teacher, using the uid and name loaded into
        // the form.
        NewContactMessageActivity.goHere(this, "1", ChooseTeacherActivity::class.java, arrayListOf(messageTeacherId), arrayListOf(teacherName))
    }

    override val type: Int get() = 1
}
