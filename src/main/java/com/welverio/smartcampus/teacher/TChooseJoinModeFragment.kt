/*
 * Teacher-side join-mode screen that reuses the parent's view, reports identity 2 and swaps the
 * prompt for a teacher-phone class search.
 */
package com.welverio.smartcampus.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.joinclass.CChooseJoinModeFragment

class TChooseJoinModeFragment : CChooseJoinModeFragment() {
    override fun getIdentity(): Int = 2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // This runs after super inflates, so it overrides whatever text the parent layout gave
        // textTv.
        view!!.findViewById<TextView>(R.id.textTv).text = "通过班级教师手机号查找班级加入"
        return view
    }
}
