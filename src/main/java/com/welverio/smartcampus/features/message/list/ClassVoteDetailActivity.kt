/*
 * Fetches one vote by the id from its intent extra and, when the reply carries data, fills the
 * header and builds one text row for each option.
 */
package com.welverio.smartcampus.features.message.list

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import cc.core.ui.widget.RoundImageView
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.GetVoteDetailRequest
import com.welverio.smartcampus.common.net.api.response.VoteDetailVo
import unnamed.loadImage

/**
 * 投票详情：投票消息里点开的投票（"vid"）。Shows who started it and when, its title (single or
 * multiple choice, as the vote list shows it) and each option with its count of votes.
 */
class ClassVoteDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_vote_detail)
        // A missing "vid" extra is sent as 0; a reply without data leaves the layout empty, and
        // errors only show a toast.
        GlobalApiHolder.newApi.getVoteDetail(GetVoteDetailRequest(vid = intent.getIntExtra("vid", 0)))
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this, { it.data?.let { vote -> show(vote) } }, { showToast(it.message) }))
    }

    private fun show(vote: VoteDetailVo) {
        findViewById<RoundImageView>(R.id.userHead).loadImage(vote.headUrl, R.drawable.avatar_place_holder)
        findViewById<TextView>(R.id.userName).text = vote.tname
        // The deadline label is used when endtime is set; otherwise the plain time is shown.
        findViewById<TextView>(R.id.timeTv).text = vote.endtime?.let { "截止：$it" } ?: vote.time
        findViewById<TextView>(R.id.voteTitle).text = vote.vname + if (vote.vtype == 0) "(单选)" else "(多选)"
        val options = findViewById<LinearLayout>(R.id.optionLl)
        // Cleared first so that a repeated show does not stack a second set of option rows.
        options.removeAllViews()
        vote.voteitem?.forEach { option ->
            options.addView(TextView(this).apply {
                // A missing vote count is shown as 0; the padding of 12 is in pixels.
                text = "${option.item}  ${option.vcount ?: 0}票"
                setTextColor(resources.getColor(R.color._33))
                setPadding(0, 12, 0, 12)
            })
        }
    }
}
