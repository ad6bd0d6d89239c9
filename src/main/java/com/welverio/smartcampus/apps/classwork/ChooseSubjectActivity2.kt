package com.welverio.smartcampus.apps.classwork

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.base.LoadingDialog
import com.wellarel.code.ui.IOSDialog
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.RepeatEngine
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.LoadRVAdapter
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.AddTaskSubjectRequest
import com.welverio.smartcampus.common.net.api.response.TaskSubject
import com.welverio.smartcampus.common.net.api.response.UpdateTaskSubjectDetailReq
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.hideSoftInputMethod
import unnamed.loadImage
import unnamed.watch

class ChooseSubjectActivity2 : BaseActivity() {

    /**
     * Result codes that submitChanged hands to its callback, and that the publish button and back
     * handling branch on. Negative codes mean an incomplete new row held up the save.
     * TYPE_ITEM_COMMITED means the run reached its end.
     */
    companion object {
        val TYPE_ITEM_NOT_COMMIT = -1
        /**
         * Reported when the incomplete row is the selected one. Callers then only ask the user to
         * finish it, rather than offering to discard the edits.
         */
        val TYPE_ITEM_NOT_COMMIT_FOUCS = -2
        val TYPE_ITEM_COMMITED = 1
        /**
         * The publish handler treats this code the same as TYPE_ITEM_COMMITED and returns the
         * selection.
         */
        val TYPE_ITEM_BOTH_NOT_COMMIT = -3
    }


    /**
     * Rows created through the footer button. Rows removed with the minus button are taken out
     * again, but rows stay here after a successful save. submitChanged skips these saved rows
     * because they now have a subjectId.
     */
    val editItems = mutableListOf<TaskSubject>()

    /**
     * Adapter position of the chosen row, or -1 for none. The setter recolors the publish button
     * on the UI thread because the refresh lookup assigns this value from a background coroutine.
     */
    private var selPos = -1
        set(value) {
            field = value
            runOnUiThread {
                findViewById<TextView>(R.id.btn_publish).setTextColor(
                    resources.getColor(
                        if (value == -1) R.color.black_trans_30 else R.color.primaryText
                    )
                )
            }
        }

    /**
     * Set while an editable row's name field has focus. dispatchTouchEvent uses it to hold focus
     * there while duplicate names exist.
     */
    var curFocusedEditText: EditText? = null

    val adapter =
        object : LoadRVAdapter<TaskSubject, BaseViewHolder>(R.layout.list_item_subject) {
            // Maps the server response to its data list. If the activity was started with a
            // "model" extra, the matching subjectId is looked up and that row is preselected.
            override fun getRefreshObservable(): Observable<List<TaskSubject>> =
                GlobalApiHolder.newApi.getSubjectList().mapResult {
                    if (intent.hasExtra("model")) {
                        val parcelableExtra: TaskSubject? = intent.getParcelableExtra("model")
                        if (parcelableExtra != null) {
                            // The lookup runs in a coroutine, so the list returns at once and the
                            // highlight arrives later through notifyItemChanged on the main
                            // thread. A missing match or null data yields -1, which leaves nothing
                            // selected.
                            GlobalScope.launch {
                                val index =
                                    it.data?.indexOfFirst { it.subjectId == parcelableExtra.subjectId }
                                        ?: -1
                                selPos = index
                                withContext(Dispatchers.Main) {
                                    try {
                                        notifyItemChanged(selPos)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                // The extra is dropped so later refreshes do not reselect the same
                                // subject.
                                intent.removeExtra("model")
                            }
                        }
                    }
                    it.data
                }

            // Reading the lazy property runs its initializer only on the first refresh. The footer
            // is therefore added once, and later refreshes just read the cached Unit.
            override fun onRefreshed(it: List<TaskSubject>) {
              addFooter
            }

            // Click listeners read helper.adapterPosition when clicked, not when bound, so they
            // stay correct after rows above them are inserted or removed.
            override fun convert(helper: BaseViewHolder, item: TaskSubject?) {
                val itemView = helper.itemView
                val etSubName = itemView.findViewById<EditText>(R.id.tv_subject)
                etSubName.setText(item?.subjectName)
                itemView.isSelected = (selPos == helper.adapterPosition)
                itemView.findViewById<ImageView>(R.id.iv_check).setOnClickListener {
                    // A full rebind is needed so the previously selected row also loses its
                    // highlight.
                    selPos = helper.adapterPosition
                    notifyDataSetChanged()
                }
                // Locked (beUsed) rows cannot be renamed or deleted. The minus listener is cleared
                // explicitly because a reused holder may still carry one from an editable row.
                if (item?.beUsed == true) {
                    itemView.findViewById<ImageView>(R.id.iv_minus).setOnClickListener(null)
                    itemView.findViewById<EditText>(R.id.tv_subject).isEnabled = false
                    itemView.findViewById<ImageView>(R.id.iv_minus).visibility = View.INVISIBLE
                } else {
                    itemView.findViewById<EditText>(R.id.tv_subject).isEnabled = true

                    itemView.findViewById<ImageView>(R.id.iv_minus).setOnClickListener {
                        // The keyboard is hidden before the row whose field holds focus
                        // disappears.
                        if (itemView.findViewById<EditText>(R.id.tv_subject).hasFocus()) {
                            itemView.findViewById<EditText>(
                                    R.id.tv_subject
                            ).hideSoftInputMethod()
                        }
                        // Removing a row above the selected one shifts selPos down by one
                        // (selected 3, remove 1 gives 2). Removing the selected row clears the
                        // selection. After the removal, rows from the removed index to the end
                        // are rebound so their position-based listeners and highlight match the
                        // new indexes. For example, with 5 rows left and position 2, 3 rows are
                        // rebound.
                        fun removeRow() {
                            editItems.remove(item)
                            val pos = helper.adapterPosition
                            if (pos == selPos) {
                                selPos = -1
                            } else if (pos < selPos) {
                                selPos -= 1
                            }
                            data.removeAt(pos)
                            notifyItemRemoved(pos)
                            notifyItemRangeChanged(
                                    pos,
                                    data.size - pos
                            )
                        }
                        // A row never saved exists only locally and is removed at once. A saved
                        // row is deleted on the server first and removed only on success; a
                        // failure shows the error message.
                        if (item?.subjectId == null) {
                            removeRow()
                        } else {
                            GlobalApiHolder.newApi.deleteSubject(item?.subjectId)
                                .compose(applyLife())
                                .subscribe(SimpleSubscriber(this@ChooseSubjectActivity2, {
                                    removeRow()
                                }, {
                                    showToast(it.message)
                                }))
                        }
                    }
                    itemView.findViewById<ImageView>(R.id.iv_minus).visibility = View.VISIBLE
                }
                itemView.findViewById<ImageView>(R.id.iv_sub_icon).loadImage(
                        item?.subjectIconPath,
                        R.mipmap.ic_add_gray
                )
                // Tapping the icon on a locked row does nothing. The name is read when the dialog
                // opens, not when an icon is picked.
                itemView.findViewById<ImageView>(R.id.iv_sub_icon).setOnClickListener {
                    if (item?.beUsed == true) return@setOnClickListener
                    val subName = itemView.findViewById<EditText>(R.id.tv_subject).text.toString().trim()
                    val iconDialog = ChooseSubjectIconDialog(this@ChooseSubjectActivity2)
                    // The picked icon is kept in editSbIcon, whose id is sent on save. With a name
                    // present the row is saved immediately; otherwise it is only redrawn.
                    iconDialog.itemClick = {
                        item?.editSbIcon = it
                        item?.subjectIconPath = it.subjectIconPath
                        try {
                            notifyItemChanged(helper.adapterPosition)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (subName.isNotEmpty())
                            item?.let { subject ->
                                addOrModify(subject)
                            }
                        else
                            notifyDataSetChanged()
                    }
                    iconDialog.show()
                }
                etSubName.apply {
                    // A text watcher is attached when the field gains focus and removed when it
                    // loses focus. It is kept in the R.id.textWatcher tag so the same instance can
                    // be removed; without removal, each focus would stack another watcher.
                    onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                        if (hasFocus) {
                            // Locked rows are not tracked, so the touch guard never holds focus on
                            // them.
                            if (item?.beUsed != true)
                                curFocusedEditText = v as EditText
                            val watcher = etSubName.watch { s, _, _, _ ->
                                val text = etSubName.text.toString().trim()
                                // The name is stored on every change, even a blank one, so
                                // submitChanged and the duplicate check see the current text.
                                item?.subjectName = text
                                if (text.isBlank()) return@watch
                                // The duplicate check covers all rows. Any repeated name anywhere
                                // blocks this save and puts the error on this field.
                                var indexOfFirst =
                                    if (hasDuplicateSubjectName()) helper.adapterPosition else -1
                                if (indexOfFirst != -1) {
                                    etSubName.error = "科目名称重复了，请修改"
                                    return@watch
                                }
                                // Typing saves only once an icon is set. Any pending modify is
                                // disposed first so only the latest request's result is applied;
                                // a pending add cannot be withdrawn, so the newest name follows it.
                                item?.let { item ->
                                    if (item.subjectIconPath != null) {
                                        if (item.subjectId == null && modifyDisposeable?.isDisposed == false) return@let
                                        modifyDisposeable?.let {
                                            if (!it.isDisposed)
                                                it.dispose()
                                        }
                                        item.subjectName = text
                                        modifyDisposeable = addOrModify(item) {
                                            val latest = etSubName.text.toString().trim()
                                            // Example: the user types "Math", an add request
                                            // starts, and the user types on to "Maths". When the
                                            // add succeeds, the latest text "Maths" differs from
                                            // the stored "Math", so a modify is sent with "Maths".
                                            if (it && latest.isNotBlank() && latest != item.subjectName) {
                                                item.subjectName = latest
                                                modifyDisposeable = addOrModify(item)
                                            }
                                        }
                                    }
                                }
                            }
                            etSubName.setTag(R.id.textWatcher, watcher)
                        } else {
                            curFocusedEditText = null
                            etSubName.removeTextChangedListener(etSubName.getTag(R.id.textWatcher) as TextWatcher?)
                        }
                    }
                }
            }
        }

    /**
     * Lazy Unit property whose initializer adds the footer exactly once. Tapping the footer clears
     * the old highlight, appends a blank subject tracked in editItems, and selects it.
     */
    val addFooter: Unit by lazy {
        adapter.addFooterView(
                layoutInflater.inflate(
                        R.layout.list_item_subject_add_btn,
                        findViewById<RecyclerView>(R.id.rv),
                        false
                ).apply {
                    setOnClickListener {
                        val oldPos = selPos
                        selPos = -1
                        // The old row is refreshed only when its position is valid, so -1 (no
                        // previous selection) is skipped.
                        if (oldPos in 0 until adapter.data.size)
                            try {
                                adapter.notifyItemChanged(oldPos)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        val e = TaskSubject(false, null, null, null)
                        e.type = 0
                        editItems.add(e)
                        adapter.addData(e)
                        val index = adapter.data.size - 1
                        selPos = index
                        // Rebinds from the new row to the end. Example: with 4 rows, the new row
                        // lands at index 4 and the list size becomes 5, so 1 row is rebound.
                        adapter.notifyItemRangeChanged(index, adapter.data.size - index)
                    }
                }
        )
    }
    var modifyDisposeable: Disposable? = null




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_subject)
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv))
        // Cancel leaves without setting a result.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btn_publish).setOnClickListener {
            // With no new rows, publish just returns the selected subject with RESULT_OK.
            if (editItems.isEmpty()) { //没有添加新的，就是点的勾选的
                if (selectSubject == null) {
                    showToast("请选择科目")
                    return@setOnClickListener
                }
                val intent = Intent()
                intent.putExtra("model", selectSubject)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {  //提交
                val loadingDialog = LoadingDialog(this)
                loadingDialog.show()
                // New rows are saved as a full submit behind a loading dialog, and the returned
                // code decides what happens next.
                submitChanged(true) {
                    loadingDialog.dismiss()
                    // onBackPressed runs submitChanged again before leaving. Rows saved here now
                    // have a subjectId, so they are skipped on that pass.
                    if (it == TYPE_ITEM_COMMITED || it == TYPE_ITEM_BOTH_NOT_COMMIT) {
                        if (selectSubject == null) {
                            showToast("请选择科目")
                            return@submitChanged
                        }
                        val intent = Intent()
                        intent.putExtra("model", selectSubject)
                        setResult(Activity.RESULT_OK, intent)
                        onBackPressed()
                    } else if (it == TYPE_ITEM_NOT_COMMIT) {
                        val iosDialog = IOSDialog(this)
                        iosDialog.leftText = "取消"
                        iosDialog.rightText = "确定"
                        iosDialog.message = "还有科目未编辑完，是否放弃编辑"
                        iosDialog.rightClick = {
                            if (selectSubject != null) {
                                val intent = Intent()
                                intent.putExtra("model", selectSubject)
                                setResult(Activity.RESULT_OK, intent)
                            }
                            finish()
                        }
                        iosDialog.show()
                    } else if (it == TYPE_ITEM_NOT_COMMIT_FOUCS) {
                        showToast("当前选中的科目未编辑完，请处理")
                    }
                }
            }
        }
        adapter.startLoad()
    }

    /**
     * Leaving first runs a full submit, so complete new rows are saved as a side effect. An
     * unfinished selected row blocks leaving; any other unfinished row asks for confirmation.
     */
    override fun onBackPressed() {
        submitChanged(true) {
            if (it == TYPE_ITEM_NOT_COMMIT_FOUCS) {
                showToast("当前选中的科目未编辑完，请处理")
            } else if (it == TYPE_ITEM_NOT_COMMIT) {
                val iosDialog = IOSDialog(this)
                iosDialog.leftText = "取消"
                iosDialog.rightText = "确定"
                iosDialog.message = "还有科目未编辑完，是否放弃编辑”"
                iosDialog.rightClick = {
                    super.onBackPressed()
                }
                iosDialog.show()
            } else super.onBackPressed()
        }
    }

    /**
     * Row at selPos, or null when nothing is selected.
     */
    val selectSubject
        get() = if (selPos == -1) null else adapter.getItem(selPos)

    /**
     * 提交编辑
     */
    fun submitChanged(isSubmitAll: Boolean, result: ((Int) -> Unit)? = null) {
        // With a callback and no new rows, success is reported straight away.
        if (editItems.isEmpty()) result?.also {
            it(TYPE_ITEM_COMMITED)
            return
        }
        val selectSubject = selectSubject
        if (selectSubject != null) {
            // A selected row with exactly one of name or icon set is reported as an unfinished
            // focused row. A selected row with neither set passes this check and is judged in the
            // loop.
            if (selectSubject.subjectName != null || selectSubject.subjectIconPath != null) {
                if (selectSubject.subjectName == null || selectSubject.subjectIconPath == null) {
                    result?.invoke(TYPE_ITEM_NOT_COMMIT_FOUCS)
                    return
                }
                if (selectSubject.subjectName == null || selectSubject.subjectIconPath == null) {
                    result?.invoke(TYPE_ITEM_NOT_COMMIT_FOUCS)
                    return
                }
            }
        }
        RepeatEngine(editItems.size, { pos, re ->
            val item = editItems[pos]
            // Rows already on the server are skipped.
            if (item.subjectId != null) {
                re.proceedNext()
                return@RepeatEngine
            }
            val name = item.subjectName ?: ""
            val icon = item.subjectIconPath
            val isFocus = (item == this.selectSubject)
            // An untouched blank row that is not selected is skipped silently, so abandoned footer
            // rows do not block submitting. Example: no icon, not selected, name "" is skipped; no
            // icon, name "Art" reports TYPE_ITEM_NOT_COMMIT.
            if (icon == null && !isFocus && name.isEmpty()) {
                re.proceedNext()
                return@RepeatEngine
            }
            if (icon == null) {
                result?.invoke(
                        if (!isFocus && name.isEmpty()) TYPE_ITEM_BOTH_NOT_COMMIT
                        else if (isFocus) TYPE_ITEM_NOT_COMMIT_FOUCS
                        else TYPE_ITEM_NOT_COMMIT
                )
                // A full submit stops at the first unfinished row; otherwise that row is reported
                // and the walk continues.
                if (isSubmitAll) re.cancel()
                else
                    re.proceedNext()
                return@RepeatEngine
            }
            if (name.isEmpty()) {
                result?.invoke(
                        if (isFocus) TYPE_ITEM_NOT_COMMIT_FOUCS
                        else TYPE_ITEM_NOT_COMMIT
                )
                if (isSubmitAll) re.cancel()
                else
                    re.proceedNext()
                return@RepeatEngine
            }
            // The server's copy of the name, icon path, id and beUsed flag replaces the local
            // values.
            GlobalApiHolder.newApi.addSubject(
                    AddTaskSubjectRequest(
                            item.editSbIcon?.subjectIconId,
                            name
                    )
            ).compose(applyLife())
                    .subscribe(SimpleSubscriber(null, {
                        it.data?.let { data ->
                            item.subjectIconPath = data.subjectIconPath
                            item.subjectName = data.subjectName
                            item.subjectId = data.subjectId
                            item.beUsed = data.beUsed
                        }
                        re.proceedNext()
                        LogUtil.d(this@ChooseSubjectActivity2, it.responseMessage)
                    }, {
                        // A failed save logs (and toasts on a full submit), so that row keeps a
                        // null subjectId. A failed selected row stops the run; others move on.
                        if (isSubmitAll) showToast(it.message)
                        LogUtil.e(this@ChooseSubjectActivity2, it.message)
                        if (isFocus) {
                            result?.invoke(TYPE_ITEM_NOT_COMMIT_FOUCS)
                            re.cancel()
                        } else
                            re.proceedNext()
                    }))
        }, {
            // Runs once the walk passes the last index.
            result?.invoke(TYPE_ITEM_COMMITED)
        }).proceedNext()
    }

    /**
     * Buffers reused on every touch event to avoid allocating on each one.
     */
    var locArray = intArrayOf(0, 0)
    var rect = Rect()
    /**
     * While a name field has focus, a touch outside its bounds (found with getLocationOnScreen) is
     * swallowed if duplicate names exist. The field keeps focus and shows the error. Touches
     * inside the field always pass through.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        curFocusedEditText?.apply {
            getLocationOnScreen(locArray)
            rect.set(
                    locArray[0],
                    locArray[1],
                    locArray[0] + width,
                    locArray[1] + height
            )
            if (rect.contains(ev.x.toInt(), ev.y.toInt())) {
                return super.dispatchTouchEvent(ev)
            } else {
                if (hasDuplicateSubjectName()) {
                    curFocusedEditText?.error = "科目名称重复了，请修改"
                    curFocusedEditText?.requestFocus()
                    return false
                } else {
                    curFocusedEditText?.error = null
                    return super.dispatchTouchEvent(ev)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Sends an add when the row has no subjectId and a modify otherwise. The returned Disposable
     * lets the watcher cancel a pending request. resultBlock gets true only on an ok response;
     * failures show a message and get false.
     */
    fun addOrModify(item: TaskSubject, resultBlock: ((Boolean) -> Unit)? = null): Disposable {
        return if (item.subjectId == null) {
            GlobalApiHolder.newApi.addSubject(
                    AddTaskSubjectRequest(item.editSbIcon?.subjectIconId, item.subjectName)
            ).compose(applyLife())
                    .subscribe({
                        if (it.isOk) {
                            // The icon path comes from the picked icon, while the id and name come
                            // from the server. resultBlock runs only when the response carries
                            // data.
                            item.subjectIconPath = item.editSbIcon?.subjectIconPath
                            it.data?.also { data ->
                                item.subjectName = data.subjectName
                                item.subjectId = data.subjectId
                                item.subjectName = data.subjectName
                                item.beUsed = data.beUsed
                                resultBlock?.invoke(true)
                            }
                        } else {
                            resultBlock?.invoke(false)
                            showToast(it.responseMessage)
                        }
                    }, {
                        showToast(it.message)
                        resultBlock?.invoke(false)
                    })
        } else {
            GlobalApiHolder.newApi.modifySubject(
                    UpdateTaskSubjectDetailReq(
                            item.subjectId,
                            item.editSbIcon?.subjectIconId,
                            item.subjectName
                    )
            ).compose(applyAsync())
                    .subscribe({
                        if (it.isOk) {
                            // The path is replaced only if a new icon was picked, so a rename
                            // alone keeps the current icon.
                            if (item.editSbIcon != null)
                                item.subjectIconPath = item.editSbIcon?.subjectIconPath
                            resultBlock?.invoke(true)
                        } else {
                            resultBlock?.invoke(false)
                            showToast(it.responseMessage)
                        }
                    }, {
                        resultBlock?.invoke(false)
                        showToast(it.message)
                    })
        }
    }

    /**
     * Keys rows with non-empty names by exact name. Repeated names collapse into one key, so the
     * map ends up smaller than the list. Example: "Math", "Art", "Math" give 3 rows and 2 keys, so
     * the result is true. Blank rows are ignored, so several empty rows never count as duplicates.
     */
    fun hasDuplicateSubjectName(): Boolean {
        val maps = mutableMapOf<String, TaskSubject>()
        val hasContentItems = adapter.data.filter {
            !it.subjectName.isNullOrEmpty()
        }
        hasContentItems.forEach {
            maps.put("${it.subjectName}", it)
        }
        if (maps.size != hasContentItems.size) {
            return true
        }
        return false
    }


}
