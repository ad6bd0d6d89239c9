/*
 * Shows a group's members with their bound-card counts and an overlay panel for binding cards to
 * one member. onCreate reads the group id and teacher flag from the arguments and gets the
 * activity-scoped BindCardViewModel. It then observes the view model's failures, group list,
 * per-user card detail and generated card numbers. onViewCreated sets up the member list and the
 * panel, then either reuses a list already held by the view model or asks it to load one. Results
 * meant for another page or another user are dropped by comparing their ids with mPageId and
 * mUserId.
 */
package com.welverio.smartcampus.extensions.rainbow.bindcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welverio.smartcampus.common.base.adapter.EditData
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.rainbow.response.BoundCardDetail
import com.welverio.smartcampus.common.utils.IdentifyUtil
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import com.welverio.smartcampus.extensions.rainbow.BindCardViewModel
import com.welverio.smartcampus.extensions.rainbow.GroupBindCardCountDetail

import unnamed.addDefaultDivider
import unnamed.invisible
import unnamed.isVisible
import unnamed.observe
import unnamed.visible

class UserBindCardFragment : BaseFragment() {

    /**
     * Sent with each random-card request and checked in handleRandomCard, so that a result from
     * the shared view model is only used by the fragment instance that asked for it.
     */
    private val mPageId = IdentifyUtil.generateLongId()

    private lateinit var mViewModel: BindCardViewModel

    private lateinit var mAdapter: UserCardAdapter

    private var mGroupId: Long = 0

    private var mIsTeacher = false

    private lateinit var mLiveData: MutableLiveData<ListResult<GroupBindCardCountDetail>>

    private lateinit var mUserCardDetail: MutableLiveData<DetailResult<BoundCardDetail>>

    private var mUserId = 0L

    private lateinit var mBindCardAdapter: BindCardAdapter

    /**
     * Pre-incremented before each random-card request, so the first request sends 0, the next 1,
     * and so on for the life of the fragment.
     */
    private var mCurrentCount = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.also {
            mGroupId = it.getLong("key_class_id")
            mIsTeacher = it.getBoolean("itemType")
        }

        // Scoped to the activity, so other fragments of the same activity share this view model
        // and whatever its LiveData already holds.
        mViewModel = ViewModelProviders.of(
            activity!!,
            ViewModelFactory.get(context!!)
        ).get(BindCardViewModel::class.java)

        observe(mViewModel.failure, this::handleFailure)

        mLiveData = mViewModel.getGroupBindCardDetailLiveData(mGroupId).also {
            observe(it, this::handleCardCountList)
        }

        mUserCardDetail = mViewModel.userCardCountDetail.also {
            observe(it) { r ->
                handleUserCardDetail(r)
            }
        }

        observe(mViewModel.cardIsn) { r ->
            handleRandomCard(r)
        }

    }

    private fun handleRandomCard(result: DetailResult<String>?) {
        // Appends a generated card only when the result carries this page's id and the bind panel
        // is showing; a result that arrives after the panel was hidden is dropped.
        result?.takeIf { it.id == mPageId }?.detail?.also { detail ->
            view!!.findViewById<ConstraintLayout>(R.id.bindCardCl).takeIf { it.isVisible }?.also {
                mBindCardAdapter.addData(EditData(0L, String.empty(), content = detail))
            }
        }
    }


    private fun handleCardCountList(data: ListResult<GroupBindCardCountDetail>?) {
        handleList(data)
    }

    /**
     * Returns true when there was data to show, which lets loadData skip a load when the shared
     * LiveData already holds a list.
     */
    private fun handleList(data: ListResult<GroupBindCardCountDetail>?):Boolean {
        return if (data != null) {
            updateRecyclerView(data)
            true
        } else {
            false
        }
    }

    private fun handleUserCardDetail(data: DetailResult<BoundCardDetail>?): Boolean {
        // Returns false when the detail belongs to another user or has no body;
        // showAutoBindCardView treats false as a cue to request fresh detail.
        return if (data?.id == mUserId) {
             data?.detail.let {
                 if(it!=null){
                     setupBindCardDialog(it)
                     true
                 }else false
            }
        } else {
            false
        }

    }

    private fun setupBindCardDialog(data: BoundCardDetail) {
        mBindCardAdapter.setUsername(data.username)
        data.cardList?.also {
            mBindCardAdapter.setNewData(it.map {
                // Sets each card's item type to 11 before the list goes to the adapter; the card
                // objects are changed in place, not copied.
                it.mItemType = 11
                it
            })
        }

    }


    private fun updateRecyclerView(result: ListResult<GroupBindCardCountDetail>) {
        // A refresh replaces the whole list. A change only redraws the given range of the
        // adapter's current data; for example, start 3 with count 2 redraws rows 3 and 4. Any
        // other kind of result is ignored.
        if (result.isRefresh()) {

            mAdapter.setNewData(result.dataSet)

        } else if (result.isChange()) {

            mAdapter.notifyItemRangeChanged(result.positionStart, result.itemCount)

        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_user_bind_card_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both adapters must exist before loadData runs, because a cached list is handed straight
        // to mAdapter.
        initRv()
        initBottomView()
        loadData()

    }


    private fun initRv() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).also {
            it.layoutManager = LinearLayoutManager(context)
            mAdapter = UserCardAdapter().also { a ->
                a.setOnItemClickListener { adapter, _, position ->
                    val detail = adapter.getItem(position) as GroupBindCardCountDetail
                    // Tapping a row opens the detail screen. Tapping the bind button, a child
                    // click registered in UserCardAdapter, opens the bind panel instead.
                    BindCardDetailFragment.create(detail.userType, detail.userId).also {
                        compatActivity?.addCompatFragment(it)
                    }

                }

                a.setOnItemChildClickListener { adapter, _, position ->
                    val item = adapter.getItem(position) as GroupBindCardCountDetail
                    showAutoBindCardView(item)
                }
            }
            it.adapter = mAdapter

            it.addDefaultDivider()
        }
    }

    private fun initBottomView() {
        view!!.findViewById<RecyclerView>(R.id.cardsRv).also {
            it.layoutManager = LinearLayoutManager(context)
            mBindCardAdapter = BindCardAdapter()
            it.addDefaultDivider()
            it.adapter = mBindCardAdapter
        }

        view!!.findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            // Nothing is sent when no cards were entered, but the panel is hidden either way.
            mBindCardAdapter.getCards().takeIf {
                !it.isEmpty()
            }?.apply {
                mViewModel.bindCard(this, mUserId, mIsTeacher, mGroupId)
            }

            hideBindCardView()

        }


        view!!.findViewById<TextView>(R.id.randomCardTv).setOnClickListener {
            mViewModel.randomCardIsn(mPageId, ++mCurrentCount)
        }

        // Tapping view6 closes the panel without binding.
        view!!.findViewById<View>(R.id.view6).setOnClickListener {
            hideBindCardView()
        }

    }

    private fun showAutoBindCardView(data: GroupBindCardCountDetail) {
        // Set before the cached detail is checked, so handleUserCardDetail compares against this
        // member. Detail still cached for a previous member fails that check and triggers a load.
        mUserId = data.userId
        mBindCardAdapter.setUsername(data.username)
        if (!handleUserCardDetail(mUserCardDetail.value)) {
            mViewModel.loadUserBindCardDetail(mUserId,mIsTeacher)
        }
        view!!.findViewById<ConstraintLayout>(R.id.bindCardCl).visible()

    }

    private fun hideBindCardView() {
        // Empties the adapter's list in place, so the next member's panel starts without the
        // previous member's entries.
        mBindCardAdapter.getData().clear()
        mBindCardAdapter.notifyDataSetChanged()
        view!!.findViewById<ConstraintLayout>(R.id.bindCardCl).invisible()
    }


    private fun loadData() {

        if (!handleList(mLiveData.value)) {
            // Sends a user type of 1 for teachers and 0 otherwise.
            mViewModel.loadBindCardDetailList(mGroupId, if (mIsTeacher) 1 else 0)
        }
    }


    companion object {

        /**
         * The keys must match the ones onCreate reads back; a missing argument falls back to group
         * 0 and a non-teacher.
         */
        fun create(groupId: Long, isTeacher: Boolean) = UserBindCardFragment().apply {
            arguments = Bundle().apply {
                putLong("key_class_id", groupId)
                putBoolean("itemType", isTeacher)

            }
        }
    }

    override fun title(): String {
        return "人员绑卡"
    }

}
