/*
 * Shows a class's live student arrival and departure board. setData fetches the class detail from
 * the face API and splits students into a not-arrived list and an arrived list, with type 1
 * entries placed before type 2 entries. getNewData registers a broadcast listener. Each event from
 * it shows cbcDialog for ten seconds, using myHandler and myRunnable, and may move one student
 * locally through refreshData without a network call. timeType comes from the server response and
 * decides both the labels and which events move a student. onDestroy clears the listener, the
 * pending timer and any open dialogs.
 */
package com.welverio.smartcampus.extensions.classbroadcast

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.LogUtil
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.PersonInfo
import com.welverio.smartcampus.common.net.api.StudentEnterDetail
import com.welverio.smartcampus.common.utils.ClassBroadCastUtil
import com.welverio.smartcampus.extensions.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_class_broadcast.*

import unnamed.gone
import unnamed.isVisible
import unnamed.visible

/**
 * 语音播报页面
 */

class ClassBroadCastActivity : BaseActivity() {

    /**
     * Cancels the pending auto-close so myRunnable cannot fire after the dialog is already closed.
     * getNewData detaches this listener before a programmatic dismiss, and showDialog attaches it
     * again.
     */
    val disMissListener: (DialogInterface) -> Unit = {
        myHandler.removeCallbacks(myRunnable)
        LogUtil.d(this, "myHandler.removeCallbacks")
    }
    private lateinit var achieveAdapter: BaseQuickAdapter<PersonInfo, ClassBroadCastViewHolder>
    private lateinit var unAchieveAdapter: BaseQuickAdapter<PersonInfo, ClassBroadCastViewHolder>
    /**
     * Created on first use and reused for every broadcast event, so its fields are overwritten on
     * each showDialog.
     */
    internal val cbcDialog by lazy {
        ClassBroadCastBuilder(this).create().apply {
            setOnDismissListener { disMissListener(it) }
        }
    }
    private var unAchieveList: ArrayList<PersonInfo> = ArrayList()
    private var achieveList: ArrayList<PersonInfo> = ArrayList()
    /**
     * achieveInList holds type 1 entries and achieveOutList holds type 2 entries. achieveList is
     * always rebuilt as the in list followed by the out list, and only that combined list goes to
     * the adapter.
     */
    private var achieveInList: ArrayList<PersonInfo> = ArrayList()
    private var achieveOutList: ArrayList<PersonInfo> = ArrayList()
    /**
     * Stays -1 until the first bindData. Until then convert writes no time, and refreshData leaves
     * both titles unchanged.
     */
    internal var timeType: Int? = -1 //0:上学时间段 1:放学时间段
    /**
     * Handler() binds to the looper of the thread that constructs the activity, which is the main
     * thread, so myRunnable dismisses the dialog on the UI thread.
     */
    internal var myHandler: Handler = Handler()
    private var isFirst: Boolean = true
    internal var parentName: String? = ""
    private val noSpeechDialog by lazy {
        NoSpeechDialogBuilder(this).create()
    }

    internal var myRunnable = Runnable {
        cbcDialog.dismiss()
    }

    inner class ClassBroadCastViewHolder(view: View?) : BaseViewHolder(view) {
        val studentName: TextView? = view?.findViewById(R.id.student_name)
        val time: TextView? = view?.findViewById(R.id.time)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_broadcast)
        initUnAchieveAdapter()
        initAchieveAdapter()
        // Placeholder shown until the first response arrives. setData hides it once either list is
        // non-empty.
        no_data_view.visible()
        no_data_text.text = "未到上学时间"
        setData()
        getNewData()
        refresh_layout.setOnRefreshListener {
            setData()
        }
        // If the speech engine did not initialize, a title icon opens DownSpeechActivity and a
        // dialog about the missing speech support is shown at once.
        if (!ClassBroadCastUtil.initializeSuccess) {
            titleBar.setRightIcon(R.mipmap.broadcast_no_speech)
            titleBar.setRightIconVisible(true)
            titleBar.setRightIconClickListener {
                RouterHelper.startActivity(this@ClassBroadCastActivity, DownSpeechActivity::class.java)
            }
            noSpeechDialog.show()
        }
    }

    private fun initUnAchieveAdapter() {
        unAchieveAdapter =
            object : BaseQuickAdapter<PersonInfo, ClassBroadCastViewHolder>(R.layout.item_classbroadcast_sub) {
                override fun createBaseViewHolder(view: View?): ClassBroadCastViewHolder {
                    return ClassBroadCastViewHolder(view)
                }

                override fun convert(helper: ClassBroadCastViewHolder, item: PersonInfo?) {
                    helper.studentName?.text = item?.name
                }
            }
        un_achieve_rc.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        un_achieve_rc.adapter = unAchieveAdapter
    }

    private fun initAchieveAdapter() {
        achieveAdapter =
            object : BaseQuickAdapter<PersonInfo, ClassBroadCastViewHolder>(R.layout.item_classbroadcast_sub) {
                override fun createBaseViewHolder(view: View?): ClassBroadCastViewHolder {
                    return ClassBroadCastViewHolder(view)
                }

                override fun convert(helper: ClassBroadCastViewHolder, item: PersonInfo?) {
                    helper.studentName?.text = item?.name
                    // During period 0 every arrived row shows its time. During period 1, type 2
                    // rows show a fixed label and type 1 rows show their time. For any other
                    // timeType, convert sets no time.
                    if (timeType == 0) {
                        helper.time?.text = item?.time
                    } else if (timeType == 1) {
                        if (item?.type == 2) {
                            helper.time?.text = "已出园"
                        } else if (item?.type == 1) {
                            helper.time?.text = item.time
                        }

                    }
                }
            }
        achieve_rc.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        achieve_rc.adapter = achieveAdapter
    }

    internal fun setData() {
        GlobalApiHolder.faceApi.getStudentEnterDetail().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BaseSubscriberForUI(refresh_layout, 0, {

                // The lists are cleared before being refilled, so a refresh replaces the data. A
                // null data field leaves them as they were.
                it?.data?.apply {
                    unAchieveList.clear()
                    achieveList.clear()
                    achieveInList.clear()
                    achieveOutList.clear()
                    // An empty or null class name keeps the current title.
                    if (!TextUtils.isEmpty(className)) {
                        titleBar.setTitle(className)
                    }
                    noEnterList?.apply {
                        for (unArrive in this) {
                            unAchieveList.add(unArrive)
                        }
                    }
                    enterList?.apply {
                        for (arrive in this) {
                            // enterList entries whose type is neither 1 nor 2 are dropped, so they
                            // count in neither title.
                            if (arrive.type == 1) {
                                achieveInList.add(arrive)
                            } else if (arrive.type == 2) {
                                achieveOutList.add(arrive)
                            }
                        }

                    }
                    achieveList.addAll(achieveInList)
                    achieveList.addAll(achieveOutList)
                    // The empty-state text comes from the response type: 0 selects the
                    // arrival-time message, and any other value, including null, selects the
                    // leaving-time message.
                    if (unAchieveList.size == 0 && achieveList.size == 0) {
                        if (type == 0) {
                            no_data_text.text = "未到上学时间"
                        } else {
                            no_data_text.text = "未到放学时间"
                        }
                        no_data_view.visible()
                    } else {
                        no_data_view.gone()
                    }
                    // Runs after the lists are filled, because the titles read their sizes.
                    bindData(this)
                }
            }, { }, false))
    }

    private fun bindData(studentData: StudentEnterDetail) {
        timeType = studentData.type
        if (timeType == 0) {
            time_title.text = "上学时间段:${studentData.peroid}"
            un_achieve_title.text = "未到(${unAchieveList.size}人)"
            achieve_title.text = "已到(${achieveList.size}人)"
        } else if (timeType == 1) {
            time_title.text = "放学时间段:${studentData.peroid}"
            un_achieve_title.text = "家长未到(${unAchieveList.size}人)"
            achieve_title.text = "家长已到(${achieveList.size}人)"
        }
        unAchieveAdapter.setNewData(unAchieveList)
        achieveAdapter.setNewData(achieveList)
    }

    /**
     * Moves one student between the local lists and redraws them. Ids are compared as strings.
     * Example: with 10 not arrived and 5 arrived, event id 42 with type 1 moves the row whose id
     * is "42" to the front of achieveInList with the new type and time, and the counts become 9
     * and 6. Type 2 only searches achieveInList, keeps the old time and moves the row to the front
     * of achieveOutList, so the arrived count is unchanged. An unknown id or type changes nothing
     * but the rebuild.
     */
    internal fun refreshData(studentId: Long?, type: Int?, time: String?) {
        achieveList.clear()
        if (type == 1) {
            val personInfo = unAchieveList.find { it.id == studentId?.toString() }
            if (personInfo != null) {
                unAchieveList.remove(personInfo)
                personInfo.type = type
                personInfo.time = time
                achieveInList.add(0, personInfo)
            }
        } else if (type == 2) {
            val personInfo = achieveInList.find { it.id == studentId?.toString() }
            if (personInfo != null) {
                achieveInList.remove(personInfo)
                personInfo.type = type
                achieveOutList.add(0, personInfo)
            }
        }

        achieveList.addAll(achieveInList)
        achieveList.addAll(achieveOutList)
        if (timeType == 0) {
            un_achieve_title.text = "未到(${unAchieveList.size}人)"
            achieve_title.text = "已到(${achieveList.size}人)"
        } else if (timeType == 1) {
            un_achieve_title.text = "家长未到(${unAchieveList.size}人)"
            achieve_title.text = "家长已到(${achieveList.size}人)"
        }
        unAchieveAdapter.setNewData(unAchieveList)
        achieveAdapter.setNewData(achieveList)

    }

    /**
     * Clearing the static listener stops ClassBroadCastUtil from calling into this finished
     * activity.
     */
    override fun onDestroy() {
        myHandler.removeCallbacks(myRunnable)
        ClassBroadCastUtil.speakStatusListener = null
        if (cbcDialog.isShowing) {
            cbcDialog.dismiss()
        }
        if (noSpeechDialog.isShowing) {
            noSpeechDialog.dismiss()
        }
        super.onDestroy()
    }

    /**
     * Posts a 10000 ms auto-close before showing. enterType 1 is labelled as entering, and any
     * other value, including null, as leaving.
     */
    internal fun showDialog(studentName: String?, relation: String?, enterType: Int?) {
        myHandler.postDelayed(myRunnable, 10000)
        cbcDialog.setOnDismissListener(disMissListener)
        LogUtil.d(this, "myHandler.postDelayed")
        cbcDialog.studentName = studentName
        cbcDialog.parent = relation
        if (enterType == 1) {
            cbcDialog.wayType = "进园"
        } else {
            cbcDialog.wayType = "出园"
        }
        cbcDialog.show()

    }

    private fun getNewData() {
        // The callback may run on any thread, so all UI work is posted with runOnUiThread and
        // skipped once the activity is finishing.
        ClassBroadCastUtil.speakStatusListener = {

            runOnUiThread {
                if (!isFinishing) {

                    // The same dialog instance is reused, so an open one is closed and its timer
                    // cancelled before showDialog posts a fresh ten-second timer.
                    if (cbcDialog.isShowing) {
                        cbcDialog.setOnDismissListener(null)
                        myHandler.removeCallbacks(myRunnable)
                        cbcDialog.dismiss()
                        LogUtil.d(" ClassBroadCast", "cbcDialog.dismiss()")
                    }
                    parentName = it?.relation
                    showDialog(it?.studentName, it?.relation, it?.enterType)
                    // Only some events change the lists. In period 0, events with no relation move
                    // a student. In period 1, events with a relation and enterType 1 move a
                    // student, and so do events with no relation and enterType 2. For example, in
                    // period 1 an event with relation set and enterType 2 shows the dialog but
                    // moves nobody.
                    if (timeType == 0 && TextUtils.isEmpty(parentName)) {
                        refreshData(it?.studentId, it?.enterType, it?.time)
                    }
                    if (timeType == 1) {
                        if (!TextUtils.isEmpty(parentName) && it?.enterType == 1) {
                            refreshData(it?.studentId, it?.enterType, it?.time)
                        } else if (TextUtils.isEmpty(parentName)) {
                            if (it?.enterType == 2)
                                refreshData(it?.studentId, it?.enterType, it?.time)
                        }
                    }

                    // While the board is empty, the local lists have no rows to move, so the data
                    // is reloaded from the server instead.
                    if (no_data_view.isVisible) {
                        setData()
                    }
                }
            }

        }
    }
}
