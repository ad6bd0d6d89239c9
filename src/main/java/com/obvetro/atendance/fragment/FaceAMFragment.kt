/*
 * Shows two rows of face-activation counts, one for teachers and one for students and parents,
 * each with a progress bar in a vertical list. When the view is created, the adapter is built
 * first and then the counts are requested from the network. The reply is read on the main thread,
 * rebuilds the shared list and pushes it into the adapter. Tapping a row with a nonzero total
 * opens a detail activity, and an OK result from that activity requests the counts again.
 */
package com.obvetro.atendance.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.atendance.R
import com.obvetro.atendance.activity.FaceAMBean
import com.obvetro.atendance.activity.StudentParentActiveActivity
import com.obvetro.atendance.activity.TeacherActivateListActivity
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FaceAMFragment : BaseFragment() {

    var faceAMList: ArrayList<FaceAMBean> = ArrayList()
    /**
     * Set only in initAdapter, so the reply handler in setData depends on initAdapter having run
     * first.
     */
    lateinit var adapter: BaseQuickAdapter<FaceAMBean, FaceAMViewHolder>

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_face_am
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setData, because the reply handler calls adapter methods and the
        // lateinit field would throw if it were still unset.
        initAdapter()
        setData()

        initView()
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<FaceAMBean, FaceAMViewHolder>(R.layout.item_face_am) {

            override fun convert(helper: FaceAMViewHolder, item: FaceAMBean?) {
                helper.activateTitle?.text = item?.activateTitle
                // If item were null, the safe call would make this show the text "null".
                helper.notActivatedNumber?.text = item?.notActivateNum.toString()
                helper.authorizationNumber?.text = item?.authorizationNum.toString()
                // A total of zero gets a fixed half-full bar, which avoids dividing by zero below.
                if (item?.authorizationNum == 0) {
                    helper.progressBar?.setProgress(50)
                } else {
                    // Integer percentage of rows not yet activated, truncated: for example, 30 of
                    // 120 gives 30 * 100 / 120 = 25.
                    helper.progressBar?.setProgress(item!!.notActivateNum * 100 / item.authorizationNum)
                }
                // The arrow is hidden exactly when taps are ignored below, so only rows that can
                // open a detail screen show it.
                helper.goIcon?.visibility = if (item!!.authorizationNum == 0) View.GONE else View.VISIBLE
                helper.icon?.setImageResource(item.icon)
                helper.progressBar?.progressDrawable = item.progressBg
                helper.itemView?.setOnClickListener {
                    if (item.authorizationNum == 0) {
                        return@setOnClickListener
                    }
                    // The positions follow the order in which setData adds rows: teacher first,
                    // then students and parents.
                    when (helper.adapterPosition) {
                        0 -> {
                            //教师激活
                            goTeacherActive()
                        }
                        1 -> {
                            //学生及家长激活信息
                            goParentStudentActive()
                        }
                    }
                }
            }

            override fun createBaseViewHolder(view: View): FaceAMViewHolder {
                return FaceAMViewHolder(view)
            }
        }
        // Uses the fragment's view, so this must run from onViewCreated or later; before that, the
        // view is null and the assertion throws.
        val faceAMRecyclerView: RecyclerView = view!!.findViewById(R.id.face_am_recycler_view)
        faceAMRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        faceAMRecyclerView.adapter = adapter

    }

    private fun setData() {
        GlobalApiHolder.activeCardApi.querySchoolActiveInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleSubscriber(context, {
                    val data = it.data
                    // A response with no data, or one that arrives after the fragment has left its
                    // activity, leaves the current rows as they are.
                    if (data != null && isAdded) {

                        // Cleared first so each refresh leaves exactly two rows instead of adding
                        // to the old ones.
                        faceAMList.clear()
                        faceAMList.add(FaceAMBean("教师激活人数",
                                data.teacherUnNum,
                                data.teacherTotalNum,
                                R.mipmap.teacher_icon,
                                resources.getDrawable(R.drawable.face_attendance_progressbar)))
                        faceAMList.add(FaceAMBean("学生及家长激活人数",
                                data.userUnNum,
                                data.userTotalNum,
                                R.mipmap.student_icon,
                                resources.getDrawable(R.drawable.student_face_attendance_progressbar)))

                        // Hands the adapter the same list object the fragment keeps, then redraws
                        // every row.
                        adapter.setNewData(faceAMList)
                        adapter.notifyDataSetChanged()
                    }
                }, {
                    // do nothing
                }))
    }

    //教师激活列表
    fun goTeacherActive() {
        // The result callback re-fetches the counts only for an OK result, so cancelling the
        // teacher list leaves the numbers as they were.
        RouterHelper.startActivityForResult(this, TeacherActivateListActivity::class.java, { _, isResultOk ->
            if (isResultOk) {
                //刷新界面
                setData()
            }
        })
    }

    //学生及家长激活信息
    fun goParentStudentActive() {
        // Same refresh rule as the teacher list, for the student and parent screen.
        RouterHelper.startActivityForResult(this, StudentParentActiveActivity::class.java, { _, isResultOk ->
            if (isResultOk) {
                //刷新界面
                setData()
            }
        })
    }

    private fun initView() {

    }

    /**
     * Looks up each row's views once, when the holder is created, so convert only sets values on
     * them.
     */
    inner class FaceAMViewHolder(view: View) : BaseViewHolder(view) {
        var icon: ImageView
        var activateTitle: TextView
        var goIcon: ImageView
        var notActivatedNumber: TextView
        var authorizationNumber: TextView
        var progressBar: ProgressBar

        init {
            icon = view.findViewById(R.id.icon)
            activateTitle = view.findViewById(R.id.activate_title)
            goIcon = view.findViewById(R.id.go_icon)
            notActivatedNumber = view.findViewById(R.id.not_activated_number)
            authorizationNumber = view.findViewById(R.id.authorization_number)
            progressBar = view.findViewById(R.id.progress_bar)
        }
    }

}
