/*
 * Builds a header view for the submitted-work list on each call; it tints the submit block and,
 * when tapped, opens the list of students who have not submitted.
 */
package com.welverio.smartcampus.apps.classwork

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R

internal class HeadViewFactory(private val fragment: SubmitedClassWorkListFragment) : (()->View) {
    override fun invoke(): View {
        // The RecyclerView lv is passed only as the parent for layout params, and attachToRoot is
        // false, so the caller adds the header; fragment.view must already exist when this is
        // called.
        val notCommitHeadView = fragment.layoutInflater.inflate(R.layout.layout_head_not_sumit, fragment.view!!.findViewById<RecyclerView>(R.id.lv), false)
        val llSubmitWork = notCommitHeadView.findViewById<LinearLayout>(R.id.ll_submit_work)
        (llSubmitWork.background as? GradientDrawable)?.setColor(Color.parseColor("#1accc7b8"))
        notCommitHeadView.setOnClickListener {
            RouterHelper.startActivity(fragment,
                com.welverio.smartcampus.apps.classwork.UmCommitListActivity::class.java,
                Bundle().apply {
                    // The uncommitted students are copied when the header is tapped, so the
                    // activity gets whatever the fragment holds at that moment, not at build time.
                    this.putParcelableArrayList("model_list", ArrayList(fragment.unCommitStudents))
                    this.putString("name", fragment.arguments?.getString("name"))
                }
            )
        }
        return notCommitHeadView
    }
}
