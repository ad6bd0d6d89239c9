/*
 * Shows a list of contacts supplied by a subclass, lets the user pick some of them, and hands the
 * chosen names and ids back to the calling screen. onCreate reads the preselected ids and the type
 * from the intent, loads the list through getData, preselects matching items, then wires the list,
 * OK and select-all clicks. All selection state lives in selectedItem, and every reader and writer
 * keys it by uid when isStudent is true and by id otherwise. refreshSelectAllButton brings the
 * select-all state and count label back in step after each change.
 */
package com.welverio.smartcampus.contacts.feature

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.ui.TitleBar
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.attendance.response.ChooseContactItem
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_choose_contact.*
import unnamed.loadAvatar

abstract class BaseChooseContactActivity<T : ChooseContactItem> : BaseActivity() {

    /**
     * Full list from getData; it stays null until loading succeeds, so the select-all handler and
     * refreshSelectAllButton do nothing before then.
     */
    private var data: List<T>? = null
    var isSearching: Boolean = false
    /**
     * Keyed by uid or id according to isStudent, so one contact is held at most once; insertion
     * order fixes the order of the names and ids returned by btn_ok.
     */
    val selectedItem = LinkedHashMap<String, ChooseContactItem>()
    val adapter: BaseQuickAdapter<ChooseContactItem, ChooseViewHolder> = object : BaseQuickAdapter<ChooseContactItem, ChooseViewHolder>(R.layout.list_item_choose_contact) {
        override fun convert(helper: ChooseViewHolder, item: ChooseContactItem) {
            covert(helper, item)
        }

        override fun createBaseViewHolder(view: View): ChooseViewHolder {
            return ChooseViewHolder(view)
        }
    }
    var targetIds: ArrayList<String>? = null
    var studentType: String? = ""
    /**
     * Marks a row selected when its key is present in selectedItem, so rows redraw correctly after
     * notifyDataSetChanged.
     */
    open fun covert(helper: ChooseViewHolder, item: ChooseContactItem) {

        helper.setText(R.id.tv_name, item.name)
        if (isStudent()) {
            helper.itemView.isSelected = selectedItem[item.uid] != null
        } else {
            helper.itemView.isSelected = selectedItem[item.id] != null
        }
        helper.tvName.text = item.name
        helper.ivAvatar.loadAvatar(item.avatar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_contact)
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        onInit(titleBar)
        // Read after onInit, so onInit runs before these two intent values are set.
        targetIds = intent.getStringArrayListExtra("arg_target_ids")
        studentType = intent.getStringExtra("student_message")
        // A null result from getData is thrown as an exception, so it reaches the error callback
        // below and is shown as a toast instead of an empty list.
        Observable.create<List<T>> { emitter ->
            val data = getData()
            if (data == null) {
                throw Exception("没有数据")
            }
            emitter.onNext(data)
        }.compose(applyLife())
                .subscribe(SimpleSubscriber(this@BaseChooseContactActivity, { t ->
                    data = t
                    rv.layoutManager = LinearLayoutManager(this@BaseChooseContactActivity)
                    rv.adapter = adapter
                    // Preselects every loaded item whose key appears in targetIds; ids with no
                    // matching item are dropped.
                    if (targetIds != null) {
                        data?.forEach {
                            if (isStudent()) {
                                if (targetIds!!.contains(it.uid)) {
                                    selectedItem[it.uid] = it
                                }

                            } else {
                                if (targetIds!!.contains(it.id)) {
                                    selectedItem[it.id] = it
                                }
                            }


                        }

                        // Example: 5 items and all 5 ids present in targetIds turns select-all on.
                        btn_select_all.isSelected = selectedItem.size == t.size
                    }
                    adapter.setNewData(data)
                    refreshSelectAllButton()
                }, { t ->
                    showToast(t.message)
                }))

        // Each tap flips the tapped item's membership, then redraws all rows because selection
        // drives every row's selected state.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ChooseContactItem
            if (isStudent()) {
                val selected = selectedItem[item.uid] != null
                toggleSelect(item, !selected)
            } else {
                val selected = selectedItem[item.id] != null
                toggleSelect(item, !selected)
            }


            adapter.notifyDataSetChanged()
        }
        btn_ok.setOnClickListener {
            val data = Intent()
            val listName = arrayListOf<String>()
            val list = arrayListOf<String>()
            // Builds two parallel lists in selection order, so names and ids at the same index
            // belong to the same contact.
            selectedItem.values.forEach {
                listName.add(it.name)
                if (isStudent()) {

                    list.add(it.uid)
                } else {
                    list.add(it.id)
                }

            }
            // With nothing selected a toast is shown and the screen stays open with no result set.
            if (list.size==0){
                ToastUtils.showToast("请选择接收人")
                return@setOnClickListener
            }

            data.putStringArrayListExtra("response_data_names", listName)
            data.putStringArrayListExtra("response_data_ids", list)

            setResult(Activity.RESULT_OK, data)
            onBackPressed()
        }

        btn_select_all.setOnClickListener {
            data?.let {
                // Acts as a toggle: when all are already selected it clears the selection,
                // otherwise it adds every loaded item, then flips the button state to match.
                if (btn_select_all.isSelected) {
                    selectedItem.clear()

                } else {
                    it.forEach {
                        if (isStudent()) {
                            selectedItem[it.uid] = it
                        } else {
                            selectedItem[it.id] = it
                        }

                    }
                }
                btn_select_all.isSelected = !btn_select_all.isSelected
                tv_num.text = "已选择${selectedItem.size}人"
                adapter.notifyDataSetChanged()
            }
        }

    }

    private fun toggleSelect(item: ChooseContactItem, isAdd: Boolean) {
        if (isStudent()) {
            if (isAdd) {
                selectedItem[item.uid] = item
            } else {
                selectedItem.remove(item.uid)
            }
        } else {
            if (isAdd) {
                selectedItem[item.id] = item
            } else {
                selectedItem.remove(item.id)
            }
        }

        refreshSelectAllButton()
    }

    /**
     * Select-all is on only when the selection count equals the full list size, for example 3 of
     * 3; the button is hidden while searching.
     */
    private fun refreshSelectAllButton() {
        data?.let {
            btn_select_all.isSelected = selectedItem.size == it.size
            btn_select_all.visibility = if (isSearching) {
                View.GONE
            } else {
                View.VISIBLE
            }
            tv_num.text = "已选择${selectedItem.size}人"
        }

    }

    /**
     * Filters by name from the full list; an empty query restores the full list. Selection is kept
     * across searches because it lives in selectedItem, not in the adapter.
     */
    private fun search(s: CharSequence) {
        if (s.isEmpty()) {
            isSearching = false
            refreshSelectAllButton()
            adapter.setNewData(data)
        } else {
            isSearching = true
            refreshSelectAllButton()
            data?.let {
                val list = arrayListOf<ChooseContactItem>()
                it.forEach { item ->
                    if (item.name.contains(s)) {
                        list.add(item)
                    }
                }
                adapter.setNewData(list)
            }
            refreshSelectAllButton()
        }
    }


    open fun getSendUserType(): String {
        return "1"
    }

    abstract fun onInit(titleBar: TitleBar)


    @Throws(Exception::class)
    abstract fun getData(): List<T>?



    class ChooseViewHolder(view: View) : BaseViewHolder(view) {

        // Views are looked up once per holder so covert can set them without repeated lookups.
        val tvName: TextView = view.findViewById<TextView>(R.id.tv_name)
        val ivAvatar: ImageView = view.findViewById<ImageView>(R.id.iv_avatar)

    }

    /**
     * True only when the intent's type value is exactly "2"; this decides whether uid or id is the
     * selection key everywhere.
     */
    fun isStudent(): Boolean {
        return !TextUtils.isEmpty(studentType)&&studentType == "2"
    }
}
