/*
 * Shows, for one vote, which users chose each option. onCreate reads the class and vote ids from
 * the intent, sets up the outer option list, then calls loadData. loadData fetches the vote detail
 * and passes only options that have voters to the outer adapter. Each outer row builds its own
 * nested five-column grid of voter avatars through initHeadAdapter. The refresh spinner is turned
 * on for the first load and turned off in both the success and error callbacks.
 */
package com.welverio.smartcampus.apps.vote

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.vote.request.VoteDetailRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.VoteDetailVo
import com.welverio.smartcampus.common.net.api.response.VoteItemDetailVo
import com.welverio.smartcampus.common.net.api.response.VoteItemVo
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import kotlinx.android.synthetic.main.activity_voted_user_list.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.gone
import unnamed.invisible
import unnamed.loadImage
import unnamed.visible

class VotedUsersActivity : BaseActivity() {

    private var mClassId: Long = 0
    private var mVoteId: Long = 0
    private lateinit var mUserAdapter: BaseQuickAdapter<VoteItemVo, BaseViewHolder>
    private lateinit var headAdapter: BaseQuickAdapter<VoteItemDetailVo, BaseViewHolder>

    /**
     * Options are lettered by their index in the full server list, not the filtered one, so if
     * only options 0 and 2 have voters the rows read A and C.
     */
    var charArray = charArrayOf('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z')


    @SuppressLint("SimpleDateFormat")
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voted_user_list)

        intent?.let {
            // Missing extras default to 0, and loadData sends a class id of 0 as null.
            mClassId = it.getLongExtra("key_class_id", 0)
            mVoteId = it.getLongExtra("key_vote_id", 0)
        }

        initViews()

        userAdapter()

        // Pull-to-refresh reruns the same request and replaces the list on success.
        swipeRefreshLayout.setOnRefreshListener {
            loadData()
        }


        loadData()
        // The request is asynchronous, so setting the spinner after the call still shows it until
        // a callback clears it.
        swipeRefreshLayout.isRefreshing = true
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        expiredTimeTv.invisible()

    }


    private fun loadData() {
        GlobalApiHolder.newApi.getVoteDetail(VoteDetailRequest(if (mClassId == 0L) null else mClassId, mVoteId))
                .compose(applyLife())
                .subscribe(SimpleSubscriber(null, { model: ResultModel<VoteDetailVo> ->
                    model.data?.let {
                        expiredTimeTv.visible()
                        expiredTimeTv.text = "投票截止日期: ${getCreateTime(it.endtime, format)}"
                        //未投票
                        if ((it.vcount ?: 0) <= 0) {
                            // A missing or zero vote count hides the list and shows the no-votes
                            // message instead.
                            rv.invisible()
                            nonVotedTv.visible()
                        } else {
                            it.voteitem?.let { list ->
                                rv.visible()
                                nonVotedTv.gone()

                                // Builds a fresh list of options with at least one voter and
                                // relabels each with its letter, for example index 1 becomes
                                // "B选项".
                                mutableListOf<VoteItemVo>().let { temp ->
                                    list.forEachIndexed { index, voteItemVo ->
                                        voteItemVo.users?.takeIf { users -> users.isNotEmpty() }?.let {
                                            voteItemVo.item = "${charArray[index]}选项"
                                            temp.add(voteItemVo)
                                        }
                                    }
                                    // Replaces all rows. When voteitem is null this line is
                                    // skipped and earlier rows remain.
                                    mUserAdapter.setNewData(temp)
                                }
                            }
                        }
                    }
                    // Runs even when data is null, so the spinner stops after an empty response.
                    swipeRefreshLayout.isRefreshing = false
                }) {
                    // Error path: stop the spinner and surface the failure message.
                    swipeRefreshLayout.isRefreshing = false
                    showToast(it.message)
                })
    }


    private fun userAdapter() {
        // Each outer row shows the option label and a nested grid of the users who picked it.
        mUserAdapter = object : BaseQuickAdapter<VoteItemVo, BaseViewHolder>(R.layout.item_vote_item_content) {
            override fun convert(helper: BaseViewHolder, item: VoteItemVo?) {
                item?.let {
                    helper.setText(R.id.voteItemContentTv, it.item)
                    it.users?.let { users ->
                        helper.itemView.findViewById<RecyclerView>(R.id.userRv).let {
                            // A new inner adapter is created every time a row is bound or rebound.
                            initHeadAdapter(users, it)
                        }
                    }
                }
            }
        }

        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.adapter = mUserAdapter
    }


    /**
     * Builds a separate adapter per row and stores it in headAdapter, so that field only ever
     * refers to the most recently bound row's adapter.
     */
    private fun initHeadAdapter(user: MutableList<VoteItemDetailVo>, headRv: RecyclerView) {
        headAdapter = object : BaseQuickAdapter<VoteItemDetailVo, BaseViewHolder>(R.layout.item_vote_user) {
            override fun convert(helper: BaseViewHolder, item: VoteItemDetailVo?) {
                item?.apply {
                    helper.setText(R.id.usernameTv, name)
                    helper.loadImage(R.id.userHeadIv, img)
                }
            }
        }
        headRv.layoutManager = GridLayoutManager(this, 5)
        // Disabling nested scrolling lets the outer list handle scrolling while the inner grid
        // lays out all avatars.
        headRv.isNestedScrollingEnabled = false
        headRv.adapter = headAdapter
        headAdapter.setNewData(user)
    }


    /**
     * Returns an empty string for null, empty or unparsable input; otherwise the same moment
     * formatted to the minute.
     */
    private fun getCreateTime(time: String?, format: SimpleDateFormat): String {
        if (!TextUtils.isEmpty(time)) {
            try {
                val date: Date = format.parse(time)
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
                return sdf.format(date.time)
            } catch (e: Exception) {
                // unparsable time falls through to an empty result
            }
        }
        return ""
    }


}
