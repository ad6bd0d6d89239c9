/*
 * Lists one class's readers and non-readers of a notice in a list whose section headers stay
 * pinned. getDataSource flattens the ReadDetailResp argument into ReadNameData rows, giving each
 * non-empty group a header followed by its names. The adapter recognises header rows by their text
 * prefix, pins them, and inflates a separate layout for each kind.
 */
package com.welverio.smartcampus.apps.school_notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.base.getBaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoaderLVAdapter
import com.welverio.smartcampus.common.net.api.response.ReadDetailResp
import com.welverio.smartcampus.common.net.api.response.ReadNameData
import de.halfbit.pinnedsection.PinnedSectionListView
import io.reactivex.Observable

class SchoolNoticeReadDetailFragment : BaseFragment() {

    /**
     * Both type values must stay below getViewTypeCount (2), because ListView uses view types as
     * indexes into its recycling pools.
     */
    var TITLE_TYPE = 0

    val NAME_TYPE = 1

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_school_notice_read_detail
    }

    /**
     * Lazy because requireView throws until the fragment has a view; it is first touched in
     * onViewCreated.
     */
    private val adapter by lazy {
        object:LoaderLVAdapter<ReadNameData>(getBaseActivity()!!,requireView().findViewById<PinnedSectionListView>(R.id.nameRv)),PinnedSectionListView.PinnedSectionListAdapter {
            override fun getViewTypeCount(): Int {
                return 2
            }

            /**
             * The type is taken from the text, not item.type, so "未阅(3)" yields TITLE_TYPE and a
             * plain name yields NAME_TYPE.
             */
            override fun getItemViewType(position: Int): Int {
                val str = getItem(position).content.toString()
                return if(str.startsWith("未阅(")||str.startsWith("已阅(")){
                    TITLE_TYPE
                }else NAME_TYPE
            }

            /**
             * Only header rows stick to the top while the list scrolls.
             */
            override fun isItemViewTypePinned(viewType: Int): Boolean {
                return viewType == TITLE_TYPE
            }

            override fun onCreateView(holderIndex: Int, convertView: View?, parent: ViewGroup): View {
                return when (getItemViewType(holderIndex)) {
                    NAME_TYPE -> {
                        LayoutInflater.from(requireContext()).inflate(R.layout.item_read_name, parent, false)
                    }
                    else -> {
                        LayoutInflater.from(requireContext()).inflate(R.layout.item_read_title, parent, false)
                    }
                }
            }

            override fun getRefreshObservable(): Observable<List<ReadNameData>> {
                return getDataSource()
            }

            override fun cover(holderIndex: Int, vh: RecyclerView.ViewHolder, item: ReadNameData) {
                // The TextView id is chosen from item.type and must match the layout inflated for
                // the same row, since item_read_name and item_read_title hold different ids.
                vh.itemView.findViewById<TextView>(if(item.type==TITLE_TYPE) R.id.readTitle else R.id.readName).text = item.content
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading is started before the list receives the adapter.
        adapter.startLoad()
        requireView().findViewById<PinnedSectionListView>(R.id.nameRv).setShadowVisible(false)
        requireView().findViewById<PinnedSectionListView>(R.id.nameRv).adapter = adapter
    }

    fun getDataSource(): Observable<List<ReadNameData>>{
        return Observable.create<List<ReadNameData>>{
            // Without "sub_data" an empty list is emitted.
            val args = arguments?.getParcelable<ReadDetailResp>("sub_data")
            val data = arrayListOf<ReadNameData>()
            args?.let { item->
                if(item.unReadCount?:0>0){
                    data.add(ReadNameData(TITLE_TYPE,"未阅(${item.unReadCount})"))
                    item.unReadNames?.forEach { nameData->
                        data.add(ReadNameData(NAME_TYPE,nameData.toString()))
                    }
                }
                if(item.readCount?:0>0){
                    data.add(ReadNameData(TITLE_TYPE,"已阅(${item.readCount})"))
                    item.readNames?.forEach { nameData->
                        data.add(ReadNameData(NAME_TYPE,nameData.toString()))
                    }
                }
            }
            // Emits the whole list once and completes on the subscribing thread.
            it.onNext(data)
            it.onComplete()
        }
    }
}
