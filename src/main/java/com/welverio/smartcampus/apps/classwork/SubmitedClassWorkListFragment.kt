/*
 * Lists the submitted work for one class task, reading the class id, task id and task info from
 * the arguments. The lazily built adapter is attached to the RecyclerView in onViewCreated, and
 * the first load runs on resume through the startLoad property, so it happens once per fragment
 * instance. getApiObservable is open so subclasses can supply a different request. showReplay adds
 * the one shared ReplayFragment to the host activity and scrolls the list so the tapped view lines
 * up with the reply input. onResume also applies submitVisible to the host's commit button and
 * attaches its click listener.
 */
package com.welverio.smartcampus.apps.classwork

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.base.getBaseActivity
import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.ReplayFragment
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.CommitHomeWorkData
import com.welverio.smartcampus.common.net.api.response.StudentInfo
import com.welverio.smartcampus.common.net.api.response.TaskCommitDetail
import com.welverio.smartcampus.common.net.api.response.TaskInfo
import com.welverio.smartcampus.common.view.exoplayer.SimpleListHelper
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_submited_list.*
import unnamed.gone
import unnamed.visible

open class SubmitedClassWorkListFragment : BaseFragment() {
    var unCommitStudents: MutableList<StudentInfo>? = null
    var mCommitHomeWorkData:CommitHomeWorkData? = null
    var simpleListHelper: SimpleListHelper? = null

    /**
     * cid is narrowed to Int with toInt. Both arguments are null only when the fragment has no
     * arguments bundle.
     */
    open fun getApiObservable(): Observable<ResultModel<TaskCommitDetail>>
            = GlobalApiHolder.newApi.getTaskCommitList(cid?.toInt(), taskId)

    /**
     * Bundle.getLong returns 0 for a missing key, so this is null only when arguments itself is
     * null.
     */
    val cid: Long? by lazy { arguments?.getLong("class_id") }
    val taskId: Int? by lazy { arguments?.getInt("id") }
    val taskInfo: TaskInfo? by lazy {
        arguments?.getParcelable<TaskInfo>(
            "task_info"
        )
    }
    val head: View by lazy(HeadViewFactory(this))
    /**
     * Reading this property calls adapter.startLoad() on the first read only; later reads return
     * the cached Unit and load nothing.
     */
    val startLoad: Unit by lazy { adapter.startLoad() }
    /**
     * Null leaves the commit button's visibility untouched; true shows it and false hides it.
     */
    var submitVisible: Boolean? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lv.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(lv)
        // The adapter must already be bound to lv before the helper wraps both.
        simpleListHelper = SimpleListHelper().bindRecyclerView(lv, adapter)
    }

    /**
     * Opens the reply panel for [view] with [hint] as the input hint.
     */
    fun showReplay(view: View, hint: String) {
        getBaseActivity()?.let {
            it.addFragment(replayFragment, true, true)
            // Hide the host activity's bottom bar while the reply panel is shown
            it.findViewById<View>(2131362155)?.visibility = View.GONE
        }
        // Turns off nested scrolling while the panel is open, on Lollipop and later only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lv.isNestedScrollingEnabled = false
        }
        // Runs once the reply panel's views exist, since commentView and editText are read inside.
        replayFragment.onLoadEnd { replay ->
            val replayView = (replay as ReplayFragment).commentView
            replayFragment.editText.hint = hint
            // Scroll the list so the anchor view sits just above the reply input
            val location = IntArray(2)
            val inputLocation = IntArray(2)
            view.getLocationOnScreen(location)
            replayView.getLocationOnScreen(inputLocation)
            // The scroll distance is the anchor's bottom edge minus the input's top. For example,
            // an anchor top of 800 with height 100 and an input top of 700 gives a downward scroll
            // of 200, while a negative result scrolls up.
            lv.smoothScrollBy(0, location[1] + view.height - inputLocation[1])
        }
    }

    override fun onResume() {
        super.onResume()
        // Evaluated only for its side effect of triggering the one-time load.
        startLoad
        activity?.findViewById<View>(R.id.flCommit)?.let {
            if (submitVisible != null) {
                if (submitVisible!!) {
                    it.visible()
                } else {
                    it.gone()
                }
            }
            // A new listener is attached on every resume, replacing the previous one.
            it.setOnClickListener(CommitClickListener(this))
        }
    }

    override fun onGetLayoutId(): Int = R.layout.fragment_submited_list

    // Built on first use in onViewCreated.
    internal val adapter: SubmitedClassWorkListAdapter by lazy(AdapterFactory(this))

    /**
     * This single instance is reused by every showReplay call, so its onSend callback is shared by
     * all list items.
     */
    val replayFragment: ReplayFragment by lazy { ReplayFragment() }
}
