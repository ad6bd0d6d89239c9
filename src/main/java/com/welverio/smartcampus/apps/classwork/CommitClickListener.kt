/*
 * Opens the homework commit screen for the task shown by a submitted class-work list fragment,
 * then handles what that screen returns. The click sends the class id, the task id and any saved
 * draft. A successful commit is tagged with the task id, posted on EventBus and set as the host
 * activity's result. Then a dialog is shown by status and the list reloads. A cancelled commit
 * stores the returned draft back on the fragment.
 */
package com.welverio.smartcampus.apps.classwork

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.common.event.RefreshHomeWorkEvnet
import com.welverio.smartcampus.common.net.api.response.CommitHomeWorkData
import com.welverio.smartcampus.common.net.api.response.CommitTaskRsp
import com.welverio.smartcampus.homework.HomeWorkCommitActivity
import com.welverio.smartcampus.homework.HomeWorkFirstDialog
import com.welverio.smartcampus.homework.HomeWorkLateDialog
import org.greenrobot.eventbus.EventBus

class CommitClickListener(private val fragment: SubmitedClassWorkListFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val bundle = Bundle()
        // A null cid or taskId is sent as 0.
        bundle.putInt("class_id", fragment.cid?.toInt() ?: 0)
        bundle.putInt("task_id", fragment.taskId ?: 0)
        bundle.putParcelable("commit_data", fragment.mCommitHomeWorkData)
        RouterHelper.startActivityForResult(fragment, HomeWorkCommitActivity::class.java, { intent, resultOk ->
            if (resultOk) {
                val result = intent.getParcelableExtra<CommitTaskRsp>("commit_result")
                // The result's taskId is replaced with the one from taskInfo before the event and
                // the activity result carry it.
                result?.taskId=fragment.taskInfo?.taskId
                EventBus.getDefault().post(RefreshHomeWorkEvnet(result))
                fragment.activity?.let { activity ->
                    val intent = Intent()
                    intent.putExtra("commit_result", result)
                    activity.setResult(Activity.RESULT_OK, intent)
                }
                // Status 1 shows the first-commit dialog and -1 the late dialog; any other status
                // shows neither.
                when (result!!.commitStatus) {
                    1 -> HomeWorkFirstDialog(fragment.context!!).show()
                    -1 -> HomeWorkLateDialog(fragment.context!!).show()
                }
                fragment.adapter.startLoad()
            } else {
                // Keep the unfinished draft so it can be restored on the next open
                fragment.mCommitHomeWorkData = intent.getParcelableExtra<CommitHomeWorkData>("commit_data")
            }
        }, bundle)
    }
}
