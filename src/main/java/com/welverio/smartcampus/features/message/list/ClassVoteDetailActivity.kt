package com.welverio.smartcampus.features.message.list

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.GetVoteDetailRequest
import com.welverio.smartcampus.common.net.api.response.VoteItemVo

/**
 * One vote, opened from the vote messages with its id as "vid": its subject, publisher, end time
 * and each option with its count.
 */
class ClassVoteDetailActivity : BaseActivity() {

    private val adapter = object : BaseQuickAdapter<VoteItemVo, BaseViewHolder>(R.layout.item_vote_detail_option) {
        override fun convert(helper: BaseViewHolder, item: VoteItemVo?) {
            helper.setText(R.id.optionTv, item?.item)
                .setText(R.id.countTv, "${item?.vcount ?: 0}票")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_vote_detail)
        findViewById<RecyclerView>(R.id.optionRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.optionRv).adapter = adapter
        GlobalApiHolder.newApi.getVoteDetail(GetVoteDetailRequest(vid = intent.getIntExtra("vid", 0)))
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this, {
                it.data?.run {
                    findViewById<TextView>(R.id.voteNameTv).text = vname
                    findViewById<TextView>(R.id.publisherTv).text = tname
                    findViewById<TextView>(R.id.endTimeTv).text = endtime
                    adapter.setNewData(voteitem)
                }
            }, {
                ToastUtils.showToast(it.message)
            }))
    }
}
