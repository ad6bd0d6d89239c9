package com.welverio.smartcampus.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.joinclass.CJoinClassFragment

class TJoinClassFragment : CJoinClassFragment() {

    override val schoolId get() = LoginUser.getSchoolId().toInt()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Type 0 changes the hint to ask for another teacher's phone number. Type 1 keeps the base
        // hint.
        when (type) {
            1 -> {}
            0 -> {
                // Assumes the base onCreateView returned a view.
                view!!.findViewById<TextView>(R.id.codeNumberEt).hint = "输入班级其他教师的手机号"
            }
        }
        return view
    }
}
