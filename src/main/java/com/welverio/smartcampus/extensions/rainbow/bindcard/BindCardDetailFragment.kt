/*
 * Shows one user's bound cards and a panel for adding cards, driven by a BindCardViewModel scoped
 * to the activity. onCreate reads the user id and type from the arguments built by create and
 * subscribes to failures, card details and generated card numbers. onViewCreated builds both
 * lists, then reuses a detail already held by the view model or asks it to load one. A detail
 * fills the read-only list (BindCardAdapter2) and the add panel (BindCardAdapter). Generated
 * numbers are accepted only when tagged with this fragment's page id, and confirm sends the
 * panel's cards to bindCard.
 */
package com.welverio.smartcampus.extensions.rainbow.bindcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.welverio.smartcampus.common.base.adapter.EditData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.rainbow.response.BoundCardDetail
import com.welverio.smartcampus.common.utils.IdentifyUtil
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import com.welverio.smartcampus.extensions.rainbow.BindCardViewModel
import kotlinx.android.synthetic.main.fragment_bind_card_detail.view.*
import unnamed.addDefaultDivider
import unnamed.gone
import unnamed.isVisible
import unnamed.loadAvatar
import unnamed.observe
import unnamed.visible

class BindCardDetailFragment : BaseFragment() {

    companion object {

        /**
         * The keys written here are read back in onCreate, where a userType of 0 means teacher.
         */
        fun create(userType: Int, userId: Long): BindCardDetailFragment {
            val f = BindCardDetailFragment()
            val bundle = Bundle()
            bundle.putLong("key_user_id", userId)
            bundle.putInt("key_user_type", userType)
            f.arguments = bundle
            return f
        }

    }

    private var mUserId = 0L
    private var mIsTeacher = false

    private lateinit var mBindCardAdapter: BindCardAdapter
    private lateinit var mCardAdapter: BindCardAdapter2

    private lateinit var mViewModel: BindCardViewModel
    /**
     * Generated once per fragment instance and sent with each random card request. Results from
     * the shared view model can then be matched to the page that asked for them.
     */
    private val mPageId = IdentifyUtil.generateLongId()
    /**
     * Starts at -1 so that the first request sends 0, then 1, 2 and so on.
     */
    private var mCurrentCount = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mUserId = it.getLong("key_user_id")
            // Only a type of 0 counts as teacher. Any other value, or missing arguments, leaves
            // this false.
            mIsTeacher = it.getInt("key_user_type") == 0
        }
        val factory: ViewModelProvider.Factory = ViewModelFactory.get(context!!)
        // Scoped to the activity, so the view model and its last posted values outlive this
        // fragment. Other fragments of the same activity that ask for this class get the same view
        // model.
        val vm = ViewModelProviders.of(activity!!, factory)[BindCardViewModel::class.java]
        observe(vm.failure, ::handleFailure)
        observe(vm.userCardCountDetail, ::handleBoundCardDetail)
        observe(vm.cardIsn) { result: DetailResult<String>? ->
            handleRandomCard(result)
        }

        mViewModel = vm
    }

    private fun handleRandomCard(result: DetailResult<String>?) {
        result?.let {
            // Numbers requested by another page with its own id are ignored.
            if (it.id != mPageId) return
            val card = it.detail ?: return
            // Only add the generated card while the bind card panel is shown
            if (requireView().bindCardCl.isVisible) {
                // The generated number is appended to the panel's list as an EditData whose
                // content is the card number.
                mBindCardAdapter.addData(EditData(0L, String.empty(), content = card))
            }
        }
    }

    private fun handleBoundCardDetail(result: DetailResult<BoundCardDetail>?) {
        handleUserCardDetail(result)
    }

    /**
     * Returns true only when the result is for this user and carries a detail. A false result
     * tells onViewCreated that a fresh load is needed.
     */
    private fun handleUserCardDetail(detailResult: DetailResult<BoundCardDetail>?): Boolean {
        detailResult?.let {
            if (it.id == mUserId) {
                val result = it.detail ?: return@let
                requireView().avatarIv.loadAvatar(result.avatarUrl)
                requireView().usernameTv.text = result.username
                val cards = result.cardList
                // A null card list is passed as is. The panel and username updates below run only
                // for a non-null list.
                mCardAdapter.setNewData(cards)
                cards?.let { cardList ->
                    val cardListT = cardList.map { card ->
                        card.mItemType = 11
                        card
                    }
                    setupBindCardDialog(
                        mBindCardAdapter,
                        result.username,
                        cardListT
                    )
                    mCardAdapter.setUsername(result.username)
                }
                return true
            }
        }
        return false
    }

    private fun setupBindCardDialog(
        adapter: BindCardAdapter,
        username: String,
        data: List<MultiItem>
    ) {
        adapter.setUsername(username)
        adapter.setNewData(data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bind_card_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both adapters must exist before handleUserCardDetail runs below, because it writes to
        // both lateinit fields.
        initCardRv()

        initBottomView()

        requireView().addCardTv.setOnClickListener {
            showAutoBindCardView()
        }

        // For example, reopening this page for the same user shows the cached detail without a
        // request. A cached detail for another user id returns false and triggers a load.
        if (!handleUserCardDetail(mViewModel.userCardCountDetail.value)) {
            mViewModel.loadUserBindCardDetail(mUserId, mIsTeacher)
        }
    }

    private fun initCardRv() {
        requireView().boundCardsRv.layoutManager = LinearLayoutManager(context)
        requireView().boundCardsRv.addDefaultDivider()
        mCardAdapter = BindCardAdapter2()
        requireView().boundCardsRv.adapter = mCardAdapter
    }

    private fun initBottomView() {
        requireView().cardsRv.layoutManager = LinearLayoutManager(context)
        mBindCardAdapter = BindCardAdapter()
        requireView().cardsRv.addDefaultDivider()
        requireView().cardsRv.adapter = mBindCardAdapter

        requireView().confirmTv.setOnClickListener {
            val list = mBindCardAdapter.getCards()
            // An empty panel sends no request, but the panel is still hidden below.
            if (list.isNotEmpty()) {
                mViewModel.bindCard(list, mUserId, mIsTeacher)
            }

            hideBindCardView()
        }

        // Each tap sends the page id and the next count, and the result comes back through
        // vm.cardIsn to handleRandomCard.
        requireView().randomCardTv.setOnClickListener { mViewModel.randomCardIsn(mPageId, ++mCurrentCount) }
        // Tapping view6 closes the panel without binding anything.
        requireView().view6.setOnClickListener { hideBindCardView() }
    }

    private fun hideBindCardView() {
        requireView().bindCardCl.gone()
    }

    private fun showAutoBindCardView() {
        requireView().bindCardCl.visible()
    }

    override fun title() = "详细资料"

}
