/*
 * Loads one homework task and fills the detail screen with it. onCreate reads the task id from the
 * intent, and getData sends it to the API through applyLife. On success the callback writes the
 * task into the views and sets the submissions row to open the homework tab for this task; on
 * failure it shows the error message as a toast. getCreateTime turns the server's createTime text
 * into the publish-time label through the shared format field.
 */
package com.welverio.smartcampus.homework

import android.os.Bundle
import android.text.TextUtils
import com.cjt2325.cameralibrary.util.LogUtil
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.DateUtils
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.TaskInfo
import com.welverio.smartcampus.common.view.ItemView
import com.welverio.smartcampus.extensions.R
import kotlinx.android.synthetic.main.activity_home_work_detail.*
import unnamed.loadImage
import java.text.SimpleDateFormat
import java.util.Locale

class HomeWorkDetailActivity : BaseActivity() {

    /**
     * Defaults to 0; onCreate overwrites it before getData runs.
     */
    private var taskId: Int? = 0
    /**
     * Pattern that createTime must match exactly; a value in any other shape fails to parse, and
     * the publish time shows as empty.
     */
    val format : SimpleDateFormat  = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_work_detail)
        // A missing "task_id" extra gives 0, which is sent to the API as is.
        taskId = intent.getIntExtra("task_id", 0)
        getData()
    }

    private fun getData() {
        GlobalApiHolder.newApi
            .getHomeWorkTaskInfo(taskId)
            .compose(applyLife())
            .subscribe(
                SimpleSubscriber(
                    this,
                    { model: ResultModel<TaskInfo> ->
                        val data = model.data;
                        // Views are only filled when the response carries data; otherwise they
                        // keep their layout defaults.
                        if (data!=null){
                            teacherHead.loadImage(data.teacherHeadImg,R.drawable.avatar_place_holder)
                            teacherNameTv.text = data.teacherName
                            publishTime.text = getCreateTime(data.createTime,format)
                            cutOffTimeTv.text = "提交截止时间：${data.cutOffTime}"
                            icHomWork.loadImage(data.subjectIconPath)
                            homeWorkName.text = data.subjectName
                            homeWorkContent.text = data.taskContent

                            // Each grid cell view is cast to ItemView and gets one task image URL.
                            gridImgLayout.setData(data.taskImages) { view, url ->
                                (view as ItemView).imageView.loadImage(url)
                            }

                            val parentHeadImgs = data.parentHeadImgs
                            // Elvis binds tighter than the comparison, so a null or empty list
                            // goes to the else branch; three heads show "3人已交作业".
                            if (parentHeadImgs?.size ?: 0 > 0) {
                                // Null entries become empty strings before they reach the head
                                // row.
                                parentHead.setData(parentHeadImgs!!) { it ?: "" }
                                submitNumberTv.text = "${parentHeadImgs!!.size}人已交作业"
                            } else {
                                submitNumberTv.text = "还没有人交作业"
                            }

                            submitLayout.setOnClickListener {
                                val bundle = Bundle()
                                // taskId is read when the row is tapped, not when the data loads,
                                // and a null id throws at that point.
                                bundle.putInt("task_id",data.taskId!!)
                                RouterHelper.startActivity(this,"com.welverio.smartcampus.features.message.list.TAB_HOMEWORK",bundle)
                            }
                        }
                    },
                    {
                        ToastUtils.showToast(it.message)
                    }
                )
            )
    }

    /**
     * Returns "" for null or empty text and for text that fails to parse; otherwise it hands the
     * parsed milliseconds to DateUtils.getMessageCreateTime and returns its label.
     */
    fun getCreateTime(time: String?, format: SimpleDateFormat): String {
        return if (!TextUtils.isEmpty(time)) {
            try {
                // Throws ParseException on a mismatch, which the catch below logs.
                val parse = format.parse(time)
                val messageCreateTime = DateUtils.getMessageCreateTime(parse.time)
                messageCreateTime
            } catch (e: Exception) {
                LogUtil.e("Time", e.message)
                ""
            }
        } else {
            ""
        }
    }
}
