/*
 * Edits one student passed in the "model" extra, loading its detail and face photo and rendering
 * editable name, sex and class fields. It also shows the parent rows with delete buttons, followed
 * by a trailing add row. Saving chains saveFace from BaseFaceEditActivity into editStudentInfo and
 * returns RESULT_OK. Deleting the student returns an is_deleted extra, and leaving returns
 * RESULT_OK when hasParentChanged reports a difference. Two ids travel side by side: studentId
 * holds the uid used for face, class and message calls, while csid holds the record id used for
 * the detail and delete requests.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.IOSDialogBuilder
import com.wellarel.code.utils.GlobalConstants
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.request.EditStudentRequest
import com.welverio.smartcampus.common.feature.contacts.request.StudentIdRequest
import com.welverio.smartcampus.common.feature.contacts.response.IMParent
import com.welverio.smartcampus.common.feature.contacts.response.Student
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.DeleteParentRequest
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.common.view.BottomWheelDialog
import com.welverio.smartcampus.contacts.ChooseClassActivity
import com.welverio.smartcampus.contacts.data.NeedDialogUtil
import com.welverio.smartcampus.contacts.feature.BaseFaceEditActivity
import com.welverio.smartcampus.contacts.feature.teachers.NewContactMessageActivity
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_student_detail_edit.*
import kotlinx.android.synthetic.main.layout_student_detail_parent_item.view.*
import okhttp3.RequestBody
import unnamed.loadAvatar

/**
 * Bundle key under which StudentDetailActivity passes its face flag when opening this screen.
 */
const val HAVE_FACE = "have_face"

/**
 * 学生资料
 */
class StudentDetailEditActivity : BaseFaceEditActivity() {
    var student: Student? = null
    /**
     * The parent list as it was at launch, which hasParentChanged later inspects.
     */
    var firstParentList: List<IMParent>? = null
    var studentParentList: List<IMParent>? = null
    var className: String? = null
    /**
     * Stays "0" if no model was passed, and is parsed with toLong wherever a numeric id is needed.
     */
    var studentId = "0"
    var studentName = ""
    var csid: Long? = null

    /**
     * Stays null until the class chooser returns, and saving then falls back to the student's
     * current classId.
     */
    var selectedClassId: Long? = null
    var selectedClassName: String? = null

    override val type get() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_detail_edit)

        student = intent.getParcelableExtra("model")
        // Nothing is fetched when no model was passed.
        student?.let {
            studentId = it.uid.toString()
            studentName = it.name
            csid = it.id
            firstParentList = it.parentList
            getData(true)
        }

        if (student == null) {
            NeedDialogUtil.needDialog(false)
        } else {
            NeedDialogUtil.needDialog(true)
        }
        srl.setOnRefreshListener { getData() }

        btn_sex.setOnClickListener { BottomWheelDialog(this, "选择性别", arrayListOf("男", "女")) { tv_sex.text = it }.show() }

        titleBar.rightTextColor = resources.getColor(R.color._33)
        titleBar.setRightTextClickListener {
            student?.let { student ->
                val sex = if (tv_sex.text.trim() == "男") 1 else 0
                val name = tv_name.text.toString().trim()

                // The name is trimmed first, so a name made only of spaces is rejected here.
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入姓名")
                    return@setRightTextClickListener
                }

                // The edit request is issued only after saveFace emits, so an error from the face
                // step skips the edit and reaches the toast below.
                saveFace()
                    .flatMap {
                        val request = EditStudentRequest(selectedClassId ?: student.classId, student.id, sex, name)
                        GlobalApiHolder.globalApi.editStudentInfo(request).subscribeOn(Schedulers.io())
                    }
                    .compose(applyLife())
                    .subscribe(SimpleSubscriber(this, {
                        // Only a successful response closes the screen with RESULT_OK, which makes
                        // StudentDetailActivity reload.
                        if (it.success()) {
                            setResult(Activity.RESULT_OK)
                            onBackPressed()
                        }
                    }, {
                        showToast(it.message)
                    }))
            }
        }

        btn_choose_class.setOnClickListener {
            val params = Bundle()
            params.putLong("id", studentId.toLong())
            params.putInt("choose_size", 1)
            params.putInt("choose_class_type", 2);
            params.putInt("choose_class_isall", GlobalConstants.YES);
            RouterHelper.startActivityForResult(this, ChooseClassActivity::class.java, { intent, isSuccess ->
                if (intent.hasExtra("model_list")) {
                    val list = intent.getParcelableArrayListExtra<ClassInfo>("model_list")
                    // An empty result or a missing student leaves the current selection unchanged.
                    // Only the first class is used, matching choose_size 1.
                    if (list == null || list.isEmpty() || student == null) {
                        return@startActivityForResult
                    }
                    selectedClassId = list[0].cid
                    selectedClassName = list[0].cname
                    tv_class.text = selectedClassName
                }
            }, params)
        }

        btn_delete_student.setOnClickListener {
            // The first item is the warning text, so index 1 is the confirm choice checked below.
            val items = arrayOf(BottomMenuItem("确定删除该学生？\n删除后学生的所有信息都会被删除且不可恢复！", resources.getColor(R.color._66),14F), BottomMenuItem("确定", 0xFFFF0000.toInt(),16F))
            BottomMenuDialog(this, null, items) { v, i ->
                if (i == 1) {
                    // With no csid, confirming sends no request.
                    csid?.let {
                        GlobalApiHolder.globalApi.deleteStudent(StudentIdRequest(it))
                                .compose(applyLife())
                                .subscribe(SimpleSubscriber(this, {
                                    if (it != null) {
                                        if (it.success()) {
                                            // StudentDetailActivity reads this extra and closes
                                            // itself as well.
                                            val data = Intent()
                                            data.putExtra("is_deleted", true)
                                            setResult(Activity.RESULT_OK, data)
                                            finish()
                                        } else {
                                            showToast(it.message)
                                        }
                                    }
                                }, {
                                    showToast(it.message)
                                }))
                    }
                }
            }.show()
        }
    }

    @SuppressLint("CheckResult")
    internal fun getData(showRefreshing: Boolean = false) {
        // The flag only turns the spinner on here and never off.
        if (showRefreshing) srl.isRefreshing = true
        // The detail request and getFace run in parallel rather than chained, and the face call
        // uses the uid while the detail call uses csid.
        GlobalApiHolder.globalApi
                .getStudentDetail(RequestBody.create(null, "{\"csid\":$csid}"))
                .compose(applyLife())
                .subscribe(BaseSubscriberForUI(srl, 1, {
                    it.data?.let {
                        initData(it)
                    }
                }, {}, false))
        //获取人脸识别照片
        getFace(studentId.toLong(), 0)
    }

    /**
     * Rebuilds the parent rows and then appends the add row, so the add row stays last after every
     * refresh. It also records studentParentList and className for the face dialog.
     */
    private fun initData(detail: Student) {
        student = detail

        tv_sex.text = if (detail.sex == 1) "男" else "女"
        ll_student_parent.visibility = View.VISIBLE
        studentName = detail.name
        tv_name.setText(studentName)
        tv_name.isSelected = detail.sex == 1
        tv_class.text = detail.className
        ll_student_parent.removeAllViews()
        detail.parentList?.let { parentList ->
            parentList.size.let {
                var n = 0
                while (n < it) {
                    addParentItem(n == 0, parentList[n])
                    ++n
                }
            }
        }
        studentParentList = detail.parentList
        className = detail.className
        insertAddButtonItem()
    }

    private fun insertAddButtonItem() {
        val view: View = layoutInflater.inflate(R.layout.layout_student_detail_add_parent_item, ll_student_parent, false)
        view.setOnClickListener {
            val params = Bundle()
            // A true result from AddParentActivity reloads the whole detail.
            params.putLong("id", student!!.classId)
            params.putString("name", student!!.name)
            RouterHelper.startActivityForResult(this, AddParentActivity::class.java, { _, result ->
                if (result) {
                    getData(true)
                }
            }, params)
        }
        ll_student_parent.addView(view)
    }


    private fun addParentItem(isFirstItem: Boolean, parent: IMParent) {
        val view: View = layoutInflater.inflate(R.layout.layout_student_detail_parent_item, ll_student_parent, false)
        view.iv_parent.loadAvatar(parent.avatarUrl)
        view.tv_parent_name.text = parent.parentName
        view.tv1.visibility = if (isFirstItem) View.VISIBLE else View.INVISIBLE
        view.btn_delete.visibility = View.VISIBLE
        view.topLine.visibility = if (isFirstItem) View.INVISIBLE else View.VISIBLE
        // A confirmed delete removes the parent by parentId. On success it drops this row and
        // subtracts the parent from student.parentList, while studentParentList is left as loaded.
        view.btn_delete.setOnClickListener {
            IOSDialogBuilder(this)
                    .message("确认删除？")
                    .leftClick { dialog ->
                        GlobalApiHolder.newApi
                                .deleteParent(DeleteParentRequest(parent.parentId))
                                .compose(applyLife())
                                .subscribe(SimpleSubscriber(this, {
                                    ll_student_parent.removeView(view)
                                    student?.let { it.parentList = it.parentList!! - parent }
                                }, {}))
                    }.create().show()
        }

        ll_student_parent.addView(view)
    }

    override val userName get() = studentName

    /**
     * Parses studentId, so this yields 0 when no model was passed.
     */
    override val userId get() = studentId.toLong()

    override val schoolId get() = LoginUser.getSchoolId()

    /**
     * The title is the name plus the class in parentheses when className is non-empty. The second
     * option, which notifies parents, appears only when the loaded parent list is non-null and
     * non-empty.
     */
    override fun onCreateFaceClickBottomDialog(block: (View, Int) -> Unit): BottomMenuDialog {
        var me = studentName

        if (!TextUtils.isEmpty(className)) {
            me += "(" + className + ")"
        }
        if (studentParentList != null) {
            if (studentParentList == null || studentParentList?.size != 0) {
                return BottomMenuDialog(this, me, arrayOf(BottomMenuItem("拍照录入"), BottomMenuItem("通知家长自行录入")), block)
            }
        }

        return BottomMenuDialog(this, me, arrayOf(BottomMenuItem("拍照录入")), block)
    }

    override fun onSendAddFaceMessage() {
        val bundle = Bundle()
        student?.let {
            // The student's classId is sent under the "arg_school_id" key.
            bundle.putString("arg_school_id", it.classId.toString())
        }
        NewContactMessageActivity.goHere(this, "2", ChooseStudentActivity::class.java, arrayListOf(studentId), arrayListOf(studentName), bundle)
    }

    override fun onBackPressed() {
        if (hasParentChanged()) {
            // The result must be set before super finishes the activity, or the caller would not
            // receive it.
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    /**
     * Returns true whenever a parent list came with the intent. Otherwise it returns true only if
     * the loaded list is non-empty: null at launch with two loaded parents gives true, and null
     * with null gives false.
     */
    fun hasParentChanged(): Boolean {
        if (firstParentList == null) {
            if (studentParentList == null) {
                return false;
            }
            return studentParentList!!.size > 0;
        }

        return true
    }
}
