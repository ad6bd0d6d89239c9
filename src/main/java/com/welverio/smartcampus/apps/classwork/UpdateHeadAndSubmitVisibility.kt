/*
 * Refreshes the header's count of students who haven't submitted and sets the visibility of the
 * activity's flCommit button, recording the result in submitVisible.
 */
package com.welverio.smartcampus.apps.classwork

import android.widget.TextView
import android.view.View
import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.response.TaskCommitDetail

internal suspend fun SubmitedClassWorkListFragment.updateHeadAndSubmitVisibility(model: ResultModel<*>) {
    // When unCommitStudents is null, the string template renders the count as "null".
    head.findViewById<TextView>(R.id.tv_num).text = "还有${unCommitStudents?.size}人未提交作业"
    //是家长且已提交作业  不显示提交按钮
    activity?.findViewById<View>(R.id.flCommit)?.let { commitView ->
        if (LoginUser.isParent() && (model.data as TaskCommitDetail?)?.committed == false) {
            // The button shows only for a parent whose TaskCommitDetail reports committed == false
            // on an online task; a null data or committed value hides it.
            if (taskInfo?.isOnline == 1) {
                submitVisible = true
                commitView.visibility = View.VISIBLE
            } else {
                submitVisible = false
                commitView.visibility = View.GONE
            }
        } else {
            submitVisible = false
            commitView.visibility = View.GONE
        }
    }
}
