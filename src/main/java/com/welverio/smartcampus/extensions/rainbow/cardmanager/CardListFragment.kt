/*
 * Shows one kind of bound card as a list tab, with the kind fixed by the card-type argument passed
 * to create. Data comes from a CardManagerViewModel owned by the host activity: refreshData and
 * loadMore ask it to load, and results come back through the card-list LiveData into
 * handleCardList. initViewModel has to run before fetchData, refreshData or loadMore, because they
 * use the lateinit view model and LiveData. Tapping a row opens CardDetailFragment for that card.
 */
package com.welverio.smartcampus.extensions.rainbow.cardmanager

import android.os.Bundle
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.base.CARD_STATUS_NORMAL
import com.welverio.smartcampus.base.CARD_TYPE_MINE
import com.welverio.smartcampus.common.base.old.BasePagerFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.rainbow.response.UserBoundCard
import com.welverio.smartcampus.extensions.ViewModelFactory
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.rainbow.CardManagerViewModel

import unnamed.addDefaultDivider
import unnamed.observe

class CardListFragment : BasePagerFragment<UserBoundCard>() {

    /**
     * Set from the arguments in onCreate. It stays 0 when there are no arguments, and
     * Bundle.getInt also returns 0 for a missing key.
     */
    private var mCardType = 0

    companion object {
        /**
         * Storing the type in the arguments bundle lets onCreate read it back, including after the
         * system re-creates the fragment.
         */
        fun create(cardType: Int = CARD_TYPE_MINE) = CardListFragment().apply {
            arguments = Bundle().also {
                it.putInt("card_type", cardType)
            }
        }
    }

    private lateinit var mViewModel: CardManagerViewModel
    private lateinit var mLiveData: MutableLiveData<ListResult<UserBoundCard>>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { mCardType = it.getInt("card_type") }
    }

    override fun initViewModel() {
        val factory = ViewModelFactory.get(context!!)
        // The view model is scoped to the activity, so every card list tab in that activity shares
        // one instance and its failure stream.
        val model = ViewModelProviders.of(activity!!, factory)[CardManagerViewModel::class.java]
        observe(model.failure, ::handleFailure)
        // Kept in a field so that fetchData can reuse the last value it delivered.
        mLiveData = model.getCardListLiveData(mCardType)
        observe(mLiveData, ::handleCardList)
        mViewModel = model
    }

    private fun handleCardList(cardList: ListResult<UserBoundCard>?) {
        // Null emissions are ignored, so the list keeps whatever it already shows.
        cardList ?: return
        updateSameSourceData(cardList)
    }

    override fun fetchData(forceRefresh: Boolean) {
        if (forceRefresh) {
            refreshData()
        } else {
            // Without a forced refresh, the last list held by the LiveData is reused. A load is
            // requested only when setNewData returns false for that cached set, which may be null
            // if nothing has arrived yet.
            if (!setNewData(mLiveData.value?.dataSet)) {
                refreshData()
            }
        }
    }

    override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<UserBoundCard, BaseViewHolder> {
        val adapter = object : BaseQuickAdapter<UserBoundCard, BaseViewHolder>(R.layout.item_card) {
            override fun convert(helper: BaseViewHolder, item: UserBoundCard) {
                helper.setText(R.id.cardCodeTv, item.cardIsn)
                    .setText(R.id.cardStatusTv, item.getCardStatusString())
                    .setText(R.id.usernameTv, item.username)
                    .setText(R.id.userTypeTv, item.getUserTypeString())
                    .setText(R.id.cardStatusTv, item.getCardStatusString())
                // The normal status gets the normal background, and any other status value gets
                // the invalid one.
                if (item.cardStatus == CARD_STATUS_NORMAL) {
                    helper.setBackgroundRes(R.id.cardStatusTv, R.drawable.bg_card_status_normal)
                } else {
                    helper.setBackgroundRes(R.id.cardStatusTv, R.drawable.bg_card_status_invalid)
                }
                // The username row is hidden only for card type 1 (未使用: no user yet).
                helper.setGone(R.id.usernameTv, mCardType != 1)
            }
        }
        adapter.setOnItemClickListener { a, _, i ->
            val itemData = a.getItem(i) as UserBoundCard
            // isToolbarVisible is passed on so the detail screen matches this list's toolbar
            // setting.
            val fragment = CardDetailFragment.create(
                itemData.cardId,
                itemData.cardIsn,
                mCardType,
                itemData.userType,
                isToolbarVisible
            )
            // Nothing opens when compatActivity is null.
            compatActivity?.addCompatFragment(fragment)
        }
        // type 1012 loads once without paging
        if (mCardType == CARD_TYPE_MINE) {
            adapter.bindToRecyclerView(recyclerView)
        } else {
            // The other types page, so reaching the end of the list calls loadMore.
            adapter.setOnLoadMoreListener({
                loadMore()
            }, recyclerView)
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addDefaultDivider()
        return adapter
    }

    private fun refreshData() {
        mViewModel.loadCardList(mCardType)
    }

    override fun title(): String {
        return "我的IC卡"
    }

    private fun loadMore() {
        // mCurrentPage is incremented before the request, so each load-more asks for the next
        // page; for example, from 1 it requests page 2.
        mViewModel.loadCardList(mCardType, ++mCurrentPage)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the type that loads without paging fetches as soon as its view exists, and other
        // types start no fetch here.
        if (mCardType == CARD_TYPE_MINE) {
            fetchData(false)
        }
    }
}
