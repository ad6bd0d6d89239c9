/*
 * Shows a vertical list of homework and class-work notification messages loaded from a network
 * API, and opens a detail screen when a row is tapped. onCreate sets up the adapter, starts a
 * load, and hooks pull-to-refresh to the same load. Each successful response replaces the whole
 * list, and success or failure both stop the refresh spinner. Row binding in convert branches on
 * msgType to choose the avatar, subject icon, preview and click target. The custom ViewHolder
 * finds its views once, so binding only sets their contents.
 */
package com.welverio.smartcampus.features.message.list

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cc.core.ui.widget.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cjt2325.cameralibrary.util.LogUtil
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.DateUtils
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.classwork.ClassWorkDetailActivity
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.NotifyMsg
import com.welverio.smartcampus.common.view.OneImageNumView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.activity_home_work_message.*
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

class HomeWorkMessageActivity : BaseActivity() {

    private lateinit var adapter: BaseQuickAdapter<NotifyMsg, ViewHolder>

    /**
     * Shared by every row's time parsing; a createTime that does not match this pattern fails to
     * parse and shows an empty time.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_work_message)
        // The adapter must be assigned before any response arrives, because the success callback
        // reads this lateinit field.
        initAdapter()
        getData()

        srl.setOnRefreshListener {
            getData()
        }
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<NotifyMsg, ViewHolder>(R.layout.item_home_work_message) {

            override fun convert(helper: ViewHolder, item: NotifyMsg?) {
                item?.let {
                    helper.messageTime?.text = getCreateTime(it.createTime, format)

                    when (item.msgType) {
                        // Types 2 and 3 are not shown with a sender avatar; they pass an empty URL
                        // together with the app logo resource.
                        2, 3 -> helper.messageHead?.loadImage("", R.mipmap.app_logo)
                        else -> helper.messageHead?.loadImage(it.senderHeadImg, R.drawable.avatar_place_holder)
                    }
                    helper.userName?.text = it.senderName

                    // The subject icon appears only for type 1 with a non-empty icon path; every
                    // other case hides it.
                    when (item.msgType) {
                        1 -> if (TextUtils.isEmpty(it.subjectIconPath)) {
                            helper.icHomeWork?.gone()
                        } else {
                            helper.icHomeWork?.visible()
                            helper.icHomeWork?.loadImage(it.subjectIconPath)
                        }
                        else -> helper.icHomeWork?.gone()
                    }

                    helper.messageTitle?.text = it.msgTitle
                    helper.messageContent?.text = it.msgContent
                    // An image preview wins over text: imgCount null counts as 0, so it falls to
                    // the else branch. There, type 1 hides the preview and other types show
                    // taskContent if it is non-empty.
                    if ((it.imgCount ?: 0) > 0 && !TextUtils.isEmpty(it.img)) {

                        helper.oneImage?.visible()
                        helper.oneImage?.setImage(it.img!!, it.imgCount!!)
                    } else {
                        when (it.msgType) {
                            1 -> helper.oneImage?.gone()
                            else -> if (TextUtils.isEmpty(it.taskContent)) {
                                helper.oneImage?.gone()
                            } else {
                                helper.oneImage?.visible()
                                helper.oneImage?.setContent(it.taskContent!!)
                            }
                        }
                    }

                    helper.itemView.setOnClickListener {
                        val bundle = Bundle()
                        // A missing taskId is sent as 0 rather than left out of the bundle.
                        bundle.putInt("task_id", item.taskId ?: 0)
                        // Type 1 opens the routed homework detail, types 2 and 3 open
                        // ClassWorkDetailActivity, and type 4 also passes commit_id. Any other
                        // type ignores the tap.
                        when (item.msgType) {
                            1 -> RouterHelper.startActivity(this@HomeWorkMessageActivity, "home_work_detail",
                                    bundle)
                            2, 3 -> RouterHelper.startActivity(this@HomeWorkMessageActivity, ClassWorkDetailActivity::class.java,
                                    bundle)
                            4 -> {
                                bundle.putInt("commit_id", item.commitId ?: 0)
                                RouterHelper.startActivity(this@HomeWorkMessageActivity,
                                        "class_work_commit_detail", bundle)
                            }
                        }
                    }
                }
            }

            override fun createBaseViewHolder(view: View): ViewHolder {
                return ViewHolder(view)
            }

            // Returns the display string from DateUtils for the parsed time in milliseconds. An
            // empty time, or a parse failure (which is logged), gives "".
            private fun getCreateTime(time: String?, format: SimpleDateFormat): String {
                if (!TextUtils.isEmpty(time)) {
                    try {
                        val date = format.parse(time)
                        return DateUtils.getMessageCreateTime(date.time)
                    } catch (e: Exception) {
                        LogUtil.e("FaceModel", e.message)
                    }
                }
                return ""
            }
        }
        // Vertical and not reversed, so rows appear in the order the server returns them.
        rvHwMessage.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
        rvHwMessage.adapter = adapter
    }

    private fun getData() {
        GlobalApiHolder.newApi.getNewsHomeWorkList()
                .compose(applyLife())
                .subscribe(SimpleSubscriber<ResultModel<List<NotifyMsg>>>(this, {
                    srl.isRefreshing = false
                    // Null data leaves the current list as it is; otherwise setNewData replaces it
                    // entirely.
                    it.data?.let {
                        adapter.setNewData(it)
                    }
                }, {
                    srl.isRefreshing = false
                    ToastUtils.showToast(it.message)
                }))
    }

    /**
     * Holds direct references to the row views so convert does not search the layout on each bind.
     * Each is nullable because the constructor's view may be null.
     */
    inner class ViewHolder(view: View?) : BaseViewHolder(view) {
        val messageTime = view?.findViewById<TextView>(R.id.messageTime)
        val messageHead = view?.findViewById<RoundImageView>(R.id.messageHead)
        val userName = view?.findViewById<TextView>(R.id.userName)
        val messageTitle = view?.findViewById<TextView>(R.id.messageTitle)
        val messageContent = view?.findViewById<TextView>(R.id.messageContent)
        val oneImage = view?.findViewById<OneImageNumView>(R.id.oneImage)
        val icHomeWork = view?.findViewById<ImageView>(R.id.icHomeWork)
    }
}
