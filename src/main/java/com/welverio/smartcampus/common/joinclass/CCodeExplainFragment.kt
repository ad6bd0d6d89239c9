/*
 * Shows the class-code explanation layout and wires the appbar's back arrow to pop this
 * destination, returning to the screen that opened it.
 */
package com.welverio.smartcampus.common.joinclass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.CBaseFragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 班级编号说明，由加入班级页的“什么是班级编号”打开；返回回到搜索页。
 */
class CCodeExplainFragment : CBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.c_fragment_code_explain, container, false)
        // backIv is searched only inside the appbar view, so both ids must exist in that nesting
        // or the chain throws.
        view.findViewById<FrameLayout>(R.id.appbar).findViewById<ImageView>(R.id.backIv).setOnClickListener {
            findNavController().popBackStack()
        }
        return view
    }
}
