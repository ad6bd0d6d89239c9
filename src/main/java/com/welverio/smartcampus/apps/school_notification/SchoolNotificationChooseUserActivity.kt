/*
 * Lets the user pick who receives a school notification: all teachers and students, all teachers,
 * or chosen teachers. The starting choice and any preselected teacher ids arrive as intent extras.
 * Tapping an option updates mType and the check marks. Every exit runs through onBackPressed,
 * which returns mType, plus the chosen teachers' ids when specific teachers were picked. Choosing
 * specific teachers opens a separate picker screen and adds its result before this screen closes.
 */
package com.welverio.smartcampus.apps.school_notification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.net.api.response.TeacherId

class SchoolNotificationChooseUserActivity : BaseActivity() {

    /**
     * These values travel in both the "select_type" extra and the "choose_user_type" result; a
     * missing "select_type" extra defaults to 0, meaning all teachers and students.
     */
    private val ALL_TEACHER_STUDENT_TYPE = 0
    private val ALL_TEACHER_TYPE = 1
    private val SUB_TEACHER_TYPE = 2
    internal var mType: Int = 0
    /**
     * Filled only in onBackPressed, from selectedSubTeachers.
     */
    internal val selectedSubTeacherList = arrayListOf<TeacherId>()
    internal val selectedSubTeachers = arrayListOf<TeacherGradeVo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_notification_choose_user)

        initData()
        initListener()
    }

    private fun initData() {
        mType = intent.getIntExtra("select_type", 0)
        val subTeachers = intent.getStringArrayListExtra("sub_teacher")
        subTeachers?.forEach {
            // toLong throws NumberFormatException if any passed id is not a plain integer string,
            // which aborts onCreate.
            val id = it.toLong()
            selectedSubTeachers.add(TeacherGradeVo(null, id, "", "", null, null))
        }
        showSelectedView()
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.allTeacherStudent).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.allTeacher).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.subTeacher).setOnClickListener(clickListener)
    }


    /**
     * For mType 0, 1 or 2 exactly one check mark shows; any other value hides all three.
     */
    internal fun showSelectedView() {
        val allTeacherStudentSelected = findViewById<ImageView>(R.id.allTeacherStudentSelected)
        allTeacherStudentSelected.visibility =
                if (mType == ALL_TEACHER_STUDENT_TYPE) View.VISIBLE else View.GONE
        val allTeacherSelected = findViewById<ImageView>(R.id.allTeacherSelected)
        allTeacherSelected.visibility =
                if (mType == ALL_TEACHER_TYPE) View.VISIBLE else View.GONE
        val subTeacherSelected = findViewById<ImageView>(R.id.subTeacherSelected)
        subTeacherSelected.visibility =
                if (mType == SUB_TEACHER_TYPE) View.VISIBLE else View.GONE
    }

    private val clickListener = View.OnClickListener { v ->
        when (v?.id) {
            R.id.allTeacherStudent -> {
                mType = ALL_TEACHER_STUDENT_TYPE
                // Both teacher lists are emptied so that onBackPressed returns no leftover ids for
                // the broad choices.
                selectedSubTeacherList.clear()
                selectedSubTeachers.clear()
                showSelectedView()
                onBackPressed()
            }
            R.id.allTeacher -> {
                mType = ALL_TEACHER_TYPE
                selectedSubTeacherList.clear()
                selectedSubTeachers.clear()
                showSelectedView()
                onBackPressed()
            }
            R.id.subTeacher -> {
                val bundle = Bundle()
                // The current selection goes to the picker only when there is one, so the picker
                // gets no "sub_teacher" extra otherwise.
                if (selectedSubTeachers.isNotEmpty()) {
                    bundle.putParcelableArrayList("sub_teacher", selectedSubTeachers)
                }
                // Result callback: the teachers picked in the selection screen
                RouterHelper.startActivityForResult(this,
                        SchoolNotificationSelectTeacherActivity::class.java,
                        { data: Intent, isOk: Boolean ->
                            if (isOk) {
                                // If the picker returns a null or empty list, mType stays
                                // unchanged, but the screen still closes with the earlier type.
                                data.getParcelableArrayListExtra<TeacherGradeVo>("sub_teacher")
                                        ?.forEach {
                                            selectedSubTeachers.add(it)
                                            mType = SUB_TEACHER_TYPE
                                            showSelectedView()
                                        }
                                onBackPressed()
                            }
                        }, bundle)
            }
        }
    }

    /**
     * Any exit, including the system back button, reports RESULT_OK.
     */
    override fun onBackPressed() {
        val data = Intent()
        data.putExtra("choose_user_type", mType)
        if (mType == SUB_TEACHER_TYPE) {
            // Each entry's tid is wrapped in a TeacherId, because the caller gets ids rather than
            // full teacher objects.
            selectedSubTeachers.forEach {
                selectedSubTeacherList.add(TeacherId(it.tid))
            }
            data.putParcelableArrayListExtra("sub_teacher_id", selectedSubTeacherList)
        }
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(Activity.RESULT_OK, data)
        super.onBackPressed()
    }
}
