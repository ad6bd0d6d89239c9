/*
 * Shows one class homework task: the task comes from the "model" intent extra or, if that is
 * absent, is fetched by "task_id", and initData then fills every view from it. initData writes
 * visibilities and texts from the task's current fields, so it is called again to redraw. That
 * happens after SubmitedClassWorkListActivity returns a CommitTaskRsp or a RefreshHomeWorkEvnet
 * carries one. Both paths first copy the new hand-in count and head images onto the task.
 */
package com.welverio.smartcampus.apps.classwork

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.core.ui.widget.RoundImageView
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.SquareImageView
import com.wellarel.code.utils.getDateString
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseListAdapter
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.event.RefreshHomeWorkEvnet
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.welverio.smartcampus.common.net.api.response.CommitTaskRsp
import com.welverio.smartcampus.common.net.api.response.TaskInfo
import com.welverio.smartcampus.common.view.AvatarsView
import com.welverio.smartcampus.common.view.WellarelDisplayImageView
import com.welverio.smartcampus.common.view.WrapHeightGridView
import org.greenrobot.eventbus.Subscribe
import unnamed.loadImage
import java.util.Calendar
import java.util.Locale

class ClassWorkDetailActivity : BaseActivity() {

    /**
     * Read from the intent once, on first access; it stays null when the screen was opened with
     * only "task_id", and a task fetched later is not stored here.
     */
    val taskInfo: TaskInfo? by lazy {
        intent.getParcelableExtra<TaskInfo>("model")
    }

    /**
     * Grid adapter whose items are the task's image strings, each handed to loadImage for the
     * cell's square image view.
     */
    val imgAdapter: BaseListAdapter<String> =
        object : BaseListAdapter<String>(R.layout.list_item_class_work_img) {

            override fun cover(position: Int, vh: RecyclerView.ViewHolder, item: String) {
                vh.itemView.findViewById<SquareImageView>(R.id.iv).loadImage(item)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_work_detail)
        // Without a parcelled task, the task is fetched by id, and a missing "task_id" extra is
        // sent as 0.
        if (null != taskInfo) {
            initData(taskInfo!!)
        } else {
            GlobalApiHolder.newApi.getHomeWorkTaskInfo(intent.getIntExtra("task_id", 0))
                    .compose(applyLife())
                    .subscribe(SimpleSubscriber(this, {
                        // A response whose data is null leaves the layout unfilled, and a failure
                        // only shows its message as a toast.
                        it.data?.run {
                            initData(this)
                        }
                    }, {
                        showToast(it.message)
                    }))
        }


    }

    /**
     * The branches set views both visible and gone, and the click listeners are replaced, so
     * calling this again on the same task refreshes the screen.
     */
    fun initData(taskInfo: TaskInfo) {
        val riv = findViewById<RoundImageView>(R.id.riv)
        //头像
        riv.loadImage(taskInfo.teacherHeadImg, R.drawable.avatar_place_holder)

        //时间
        val systimeCal: Calendar = Calendar.getInstance(Locale.CHINA)
        // The current time is passed as a Calendar together with createTime, and getDateString
        // builds the shown text from the two.
        findViewById<TextView>(R.id.tv_date).text = getDateString(systimeCal, taskInfo.createTime)

        //截止时间
        taskInfo.cutOffTime?.let {
            // The deadline is trimmed at both ends. For the shape "yyyy-MM-dd HH:mm:ss", dropping
            // after the last ':' and before the first '-' leaves "MM-dd HH:mm".
            findViewById<TextView>(R.id.tv_limit_date).text =
                "提交截止时间：" + it.substringBeforeLast(":").substringAfter("-")
        }

        //提交作业，仅在线作业显示
        val submitWork = findViewById<LinearLayout>(R.id.ll_submit_work)
        // Only isOnline == 1 shows the submit entry; any other value, including null, hides it.
        submitWork.visibility = if (taskInfo.isOnline == 1) View.VISIBLE else View.GONE

        //老师名称
        findViewById<TextView>(R.id.tv_teacher_name).text = taskInfo.teacherName
        //课程图标
        findViewById<ImageView>(R.id.iv_sub).loadImage(taskInfo.subjectIconPath)
        //课程名称和内容
        findViewById<TextView>(R.id.tv_title).text = taskInfo.subjectName
        findViewById<TextView>(R.id.tv_content).text = taskInfo.taskContent


        //图片
        taskInfo.taskImages?.run {
            // Exactly one image uses the large single view. Any other size, including an empty
            // list, shows the grid instead, while a null list leaves both views as they are.
            if (size == 1) {
                findViewById<WellarelDisplayImageView>(R.id.iv_single).apply {
                    visibility = View.VISIBLE
                    this@ClassWorkDetailActivity.findViewById<WrapHeightGridView>(R.id.gv).visibility = View.GONE
                    loadImage(taskInfo.taskImages!![0])
                    setOnClickListener {
                        // Preview opens at index 0. The request carries the subject name joined to
                        // the content, the task id as text, the value 4 and the first image.
                        MediaPreviewActivity.goHere(this@ClassWorkDetailActivity,
                                taskInfo.taskImages!!, 0, AddUserPhotoRequest(
                                taskInfo.subjectName + taskInfo.taskContent,
                                taskInfo.taskId.toString(),
                                4, taskInfo.taskImages?.firstOrNull())
                        )
                    }
                }
            } else {
                findViewById<WellarelDisplayImageView>(R.id.iv_single).apply {
                    visibility = View.GONE
                    this@ClassWorkDetailActivity.findViewById<WrapHeightGridView>(R.id.gv).apply {
                        visibility = View.VISIBLE
                        adapter = imgAdapter
                        imgAdapter.setNewData(taskInfo.taskImages)
                        // Preview opens at the tapped cell's position over the same image list.
                        setOnItemClickListener { parent, view, position, id ->
                            MediaPreviewActivity.goHere(this@ClassWorkDetailActivity,
                                    taskInfo.taskImages!!, position, AddUserPhotoRequest(
                                    taskInfo.subjectName + taskInfo.taskContent,
                                    taskInfo.taskId.toString(),
                                    4, taskInfo.taskImages?.firstOrNull())
                            )
                        }
                    }
                }
            }
        }

        //已经交作业的人数
        val totlePeople = taskInfo.handInParentCount ?: 0
        //已交作业提示
        findViewById<TextView>(R.id.tv_num).apply {
            // With nobody handed in, the badge is hidden and the tip string is chosen by whether
            // the logged-in user is a parent. Otherwise, up to 5 people give the plain count text
            // and more than 5 give the "and others" form.
            text = if (totlePeople == 0) {
                this@ClassWorkDetailActivity.findViewById<TextView>(R.id.tv_new_num).run {
                    visibility = View.GONE
                }
                getString(if (LoginUser.isParent()) R.string.tip_first_commit_class_work else R.string.tip_no_commit_classwork)
            } else {
                //有人已交作业
                val modfiedParentNum = taskInfo.uncorrectedCount ?: 0
                //消息
                this@ClassWorkDetailActivity.findViewById<TextView>(R.id.tv_new_num).run {
                    if (modfiedParentNum > 0) {
                        // Counts above 9 are padded with a space on each side, e.g. 12 becomes "
                        // 12 " while 3 stays "3".
                        text = if (modfiedParentNum > 9) " $modfiedParentNum " else "$modfiedParentNum"
                    }
                    visibility = if (modfiedParentNum > 0) View.VISIBLE else View.GONE
                }
                //只有我的发布显示未批改人数
                this@ClassWorkDetailActivity.findViewById<TextView>(R.id.tv_new_num).visibility =
                    if (taskInfo.isMyPublish == 1 && modfiedParentNum > 0) View.VISIBLE else View.GONE

                //有头像时显示头像
                taskInfo.parentHeadImgs?.run {
                    // Null head images become empty strings for the avatar row.
                    this@ClassWorkDetailActivity.findViewById<AvatarsView>(R.id.atv).setData(this) { s -> s ?: "" }
                }
                //顶部显示交了几个作业
                if (totlePeople <= 5) {
                    "${taskInfo.handInParentCount}人已交作业"
                    //没展示的显示"等n人已交作业"  n=已交人数
                } else {
                    "等${totlePeople}人已交作业"
                }

            }
        }

        submitWork.run {

            setOnClickListener {
                // The callback runs when the submitted-list screen finishes. A CommitTaskRsp under
                // "commit_result" is only read on an OK result.
                RouterHelper.startActivityForResult(this@ClassWorkDetailActivity, SubmitedClassWorkListActivity::class.java,
                    { data, resutOK ->
                        //data中带回提交结果
                        if (resutOK){
                            val result: CommitTaskRsp? = data.getParcelableExtra("commit_result")
                            if (result != null) {
                                //记录总人数并刷新页面
                                taskInfo.handInParentCount = result.handInParentCount
                                taskInfo.parentHeadImgs = result.parentHeadImgs

                                initData(taskInfo)
                            }
                        }
                    }, Bundle().apply {
                        // "id" is only put when taskId is not null.
                        taskInfo.taskId?.run {
                            putInt("id", this)
                        }
                        putBoolean("is_my_publish", taskInfo.isMyPublish == 1)
                        // The whole task is passed too, as "task_info", beside the separate id and
                        // ownership flags.
                        putParcelable("task_info", taskInfo)
                    }
                )
            }
        }
    }


    /**
     * EventBus handler; events whose payload is not a CommitTaskRsp are ignored.
     */
    @Subscribe
    fun onEvent(event: RefreshHomeWorkEvnet) {
        (event.any as? CommitTaskRsp)?.let {
            // These updates and the redraw need the intent's "model" task; on a screen opened by
            // id, taskInfo is null and nothing happens.
            taskInfo?.handInParentCount = it.handInParentCount
            taskInfo?.parentHeadImgs = it.parentHeadImgs
            taskInfo?.let { info -> initData(info) }
        }
    }
}
