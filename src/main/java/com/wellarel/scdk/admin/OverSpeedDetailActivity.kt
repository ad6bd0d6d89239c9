/*
 * Shows the over-speed records of one task in a vertical list. onCreate builds the adapter before
 * reading "task_id" from the intent (default 0), because the fetch callback writes into the
 * lateinit adapter. getData asks schoolBusApi for that task's records, and a non-null result
 * replaces the whole list. Each row is bound through OverSpeedViewHolder, which finds its
 * TextViews when the row is created.
 */
package com.wellarel.scdk.admin

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.scdk.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.OverSpeedRsp

class OverSpeedDetailActivity:BaseActivity() {

    private lateinit var adapter: BaseQuickAdapter<OverSpeedRsp,OverSpeedViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_over_speed_detail)
        initAdapter()
        val id = intent.getIntExtra("task_id",0)
        getData(id)
    }
    private fun initAdapter(){
        adapter = object : BaseQuickAdapter<OverSpeedRsp, OverSpeedViewHolder>  (R.layout.item_over_speed){
            override fun convert(helper: OverSpeedViewHolder, item: OverSpeedRsp?) {
                // The elvis binds tighter than >=, so a null time counts as length 0 and the time
                // text is not set.
                if(item?.overTime?.length?:0 >=5){
                    // Keeps the first five characters, so 12:34:56 becomes 12:34.
                    helper.overSpeedTime?.text = item?.overTime?.substring(0,5)
                }
                helper.overSpeedRoad?.text = "${item?.atSiteName}→${item?.nextSiteName}"
                // The taskStatus field shows highSpeed, not a status.
                helper.taskStatus?.text = "${item?.highSpeed}Km/h"
                helper.overSpeedRecord?.text = "${item?.speed}Km/h"
                helper.overSpeedPercentage?.text = "${item?.percent}%"
            }

            // Overridden so the adapter builds OverSpeedViewHolder rows and convert gets the typed
            // fields.
            override fun createBaseViewHolder(view: View?): OverSpeedViewHolder {
                return OverSpeedViewHolder(view)
            }
        }
        findViewById<RecyclerView>(R.id.rv_over_speed).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rv_over_speed).adapter = adapter
    }
    private fun getData(id:Int?){
        // The error callback is empty, so a failed request leaves the list as it was, and a null
        // data does too.
        GlobalApiHolder.schoolBusApi.getSchoolBusOverSpeedDetail(id).compose(applyLife()).subscribe(SimpleSubscriber(this,{result ->
            result.data?.let { adapter.setNewData(it) }
        },{}))
    }

    inner class OverSpeedViewHolder(itemView:View?):BaseViewHolder(itemView) {
        val overSpeedTime = itemView?.findViewById<TextView?>(R.id.overspeed_time)
        val overSpeedRoad = itemView?.findViewById<TextView?>(R.id.overspeed_road)
        val taskStatus = itemView?.findViewById<TextView?>(R.id.task_status)
        val overSpeedRecord = itemView?.findViewById<TextView?>(R.id.overspeed_record)
        val overSpeedPercentage = itemView?.findViewById<TextView?>(R.id.overspeed_percentage)
    }
}
