/*
 * Collects the teachers picked in a SelectTeacherFragment, which is pushed onto the activity. It
 * shows their names comma-joined and, on confirm, hands the list to the host's listener before
 * going back. The host must call setOnConfirmListener before the confirm button is tapped, since
 * the listener is lateinit.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.contacts.feature.teachers.teacher.SelectTeacherFragment

import unnamed.toastShort

class AddClassEndFragment : BaseFragment() {

    private lateinit var mConfirmListener: (List<TeacherGradeVo>) -> Unit

    fun setOnConfirmListener(listener: (List<TeacherGradeVo>) -> Unit) {
        mConfirmListener = listener
    }

    /**
     * Null until a selection arrives; each confirm from SelectTeacherFragment replaces the whole
     * list.
     */
    internal var teacherGradeVos: List<TeacherGradeVo>? = null

    /**
     * Appends each tname plus a comma, then strips the last comma; for example "A","B" gives
     * "A,B," and then "A,B", while an empty list gives "".
     */
    private fun mapToText(teacherGradeVos: List<TeacherGradeVo>): String {
        return teacherGradeVos.fold(StringBuilder()) { sb, teacherGradeVo ->
            sb.append(teacherGradeVo.tname).append(",")
        }.removeSuffix(",").toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_add_class_end, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.selectorLl).setOnClickListener {
            compatActivity?.addCompatFragment(SelectTeacherFragment().apply {
                setOnConfirmListener {
                    this@AddClassEndFragment.teacherGradeVos = it
                    this@AddClassEndFragment.requireView().findViewById<TextView>(R.id.managersTv).let { managersTv ->
                        managersTv.text = mapToText(it)
                    }
                }
            })
        }

        requireView().findViewById<Button>(R.id.confirmBtn).setOnClickListener {
            // A null or empty selection blocks confirming with a toast.
            if (teacherGradeVos.isNullOrEmpty()) {
                toastShort("未选择班级")
                return@setOnClickListener
            }

            // The listener runs before the back press, so the host receives the list before this
            // fragment is popped.
            mConfirmListener.invoke(teacherGradeVos!!)
            activity?.onBackPressed()
        }
    }

}
