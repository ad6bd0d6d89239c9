/*
 * Shows who has and has not read one notice in one class as a flat list. getData requests the read
 * detail with the notice id from the host intent and this page's class id, picks the matching
 * entry and passes it to show. show builds title and name rows for the single adapter and toggles
 * the empty label.
 */
package com.welverio.smartcampus.apps.notice

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.ReadDetailModel

/**
 * 班级通知的阅读情况（一个班级一页）：未阅、已阅的家长名单。
 * The notice id ("id") and class ids come with the host activity's intent; this page's class is
 * the "class_id" argument.
 */
class ReadListInfoFragment : BaseFragment() {

    /**
     * 0 when there are no arguments or no class_id.
     */
    private val classId: Long by lazy { arguments?.getLong("class_id") ?: 0L }

    private val noticeId: Int by lazy { activity?.intent?.getIntExtra("id", 0) ?: 0 }

    private val adapter = object : BaseQuickAdapter<Row, BaseViewHolder>(R.layout.item_read_list_info) {
        override fun convert(helper: BaseViewHolder, item: Row) {
            helper.getView<TextView>(R.id.tv_name).apply {
                text = item.text
                // 分组标题加粗、灰底
                typeface = if (item.title) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                // Both typeface and background are set on every bind because rows are recycled
                // between titles and names.
                setBackgroundColor(if (item.title) Color.parseColor("#F5F5F5") else Color.WHITE)
            }
        }
    }

    override fun onGetLayoutId(): Int = R.layout.fragment_read_list_info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_read).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        getData()
    }

    private fun getData() {
        GlobalApiHolder.newApi.getReadDetail(noticeId, classId.toString())
            .compose(applyLife())
            .subscribe(SimpleSubscriber(context, { result ->
                val detail = result.data?.let { list ->
                    list.firstOrNull { it.classId?.toLong() == classId } ?: list.firstOrNull()
                }
                // detail is the entry whose classId matches this page, else the first entry, or
                // null when data is null or empty.
                show(detail)
            }, { showToast(it.message) }))
    }

    private fun show(detail: ReadDetailModel?) {
        val rows = arrayListOf<Row>()
        if (detail != null) {
            val unRead = detail.unReadName.orEmpty()
            val read = detail.readName.orEmpty()
            // Server counts win over list sizes: a null unReadCount with three names shows 3.
            rows.add(Row(true, getString(R.string.read_info_unread, detail.unReadCount ?: unRead.size)))
            unRead.forEach { rows.add(Row(false, it)) }
            rows.add(Row(true, getString(R.string.read_info_read, detail.readCount ?: read.size)))
            read.forEach { rows.add(Row(false, it)) }
        }
        adapter.setNewData(rows)
        // The empty label shows only when detail was null, because otherwise the two title rows
        // are always added.
        view?.findViewById<TextView>(R.id.tv_empty)?.visibility =
            if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    private class Row(val title: Boolean, val text: String)
}
