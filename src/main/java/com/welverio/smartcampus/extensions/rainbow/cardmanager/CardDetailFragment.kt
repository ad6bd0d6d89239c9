/*
 * Shows one card's details and offers actions that change the card's status, with buttons that
 * depend on the card's current status and type. Arguments written by create are read into fields
 * in onCreate, which also derives a key from the card code and ID to match results from the
 * activity-scoped CardManagerViewModel. onViewCreated shows any cached detail that matches that
 * key, and otherwise asks the view model to load it. The cardDetail observer then shows the result
 * when it arrives, and each action sends an operate type through setCardStatus and then goes back.
 */
package com.welverio.smartcampus.extensions.rainbow.cardmanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.welverio.smartcampus.base.CARD_STATUS_LOSS
import com.welverio.smartcampus.base.CARD_STATUS_NORMAL
import com.welverio.smartcampus.base.CARD_STATUS_REPORT_LOSS
import com.welverio.smartcampus.base.CARD_TYPE_MINE
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.rainbow.response.CardDetail
import com.welverio.smartcampus.common.utils.DialogUtils
import com.welverio.smartcampus.common.utils.IdentifyUtil
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import com.welverio.smartcampus.extensions.rainbow.CardManagerViewModel

import kotlinx.android.synthetic.main.fragment_card_detail.*

import unnamed.observe
import unnamed.visible

class CardDetailFragment : BaseFragment() {
	companion object {

		/**
		 * 创建 CardDetailFragment
		 *
		 * @param cardId 卡 ID
		 * @param cardCode 卡号
		 * @param cardType 卡类型
		 * @param userType 用户类型
		 * @param isMyCard 是否为个人中心发起的详情请求
		 */
		fun create(
			cardId: Long, cardCode: String, cardType: Int,
			userType: Int, isMyCard: Boolean = false
		): CardDetailFragment {
			// The argument keys must match the ones onCreate reads back, and the isMyCard flag is
			// stored under "itemType".
			val fragment = CardDetailFragment()
			val data = Bundle()
			data.putLong("card_id", cardId)
			data.putString("card_code", cardCode)
			data.putInt("card_type", cardType)
			data.putBoolean("itemType", isMyCard)
			data.putInt("key_user_type", userType)
			fragment.arguments = data
			return fragment
		}
	}

	private var mCardCode: String = String.empty()
	private var mCardType: Int = 0
	private var mCardId: Long = 0
	/**
	 * This key is compared with DetailResult.id, so only a detail with the key derived from this
	 * fragment's card code and ID is shown.
	 */
	private var mDataId: Long = 0
	private var mIsMyCard: Boolean = false
	private var mUserType: Int = 0
	private lateinit var mViewModel: CardManagerViewModel

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.run {
			mCardCode = getString("card_code")
			mCardType = getInt("card_type")
			mCardId = getLong("card_id")
			mDataId = IdentifyUtil.hashCode(mCardCode, mCardId)
			mIsMyCard = getBoolean("itemType")
			mUserType = getInt("key_user_type")
		}

		// 关联 ViewModel
		val factory = ViewModelFactory.get(context!!)
		// The view model is scoped to the activity, so cardDetail and failure are shared with
		// other fragments in that activity, and cardDetail may already hold a value from an
		// earlier request.
		mViewModel = ViewModelProviders.of(activity!!, factory).get(CardManagerViewModel::class.java)
		observe(mViewModel.failure, ::handleFailure)
		observe(mViewModel.cardDetail) { handleCardDetail(it) }
	}

	/**
	 * Returns true only when the detail has this fragment's key and a non-null body. Otherwise it
	 * leaves the view untouched, which tells onViewCreated that a load is needed.
	 */
	private fun handleCardDetail(detail: DetailResult<CardDetail>?): Boolean {
		if (detail != null && detail.id == mDataId && detail.detail != null) {
			view?.visible()
			// Reads detail.detail again into a local so it can be used as non-null, and returns
			// false if it is null.
			val cardDetail = detail.detail ?: return false
			cardCodeTv.text = cardDetail.cardIsn
			operateTimeTv.text = cardDetail.bindTime
			operatorTv.text = cardDetail.operator

			setupCardStatus(cardDetail)
			return true
		}
		return false
	}

	private fun setupCardStatus(cardDetail: CardDetail) {
		// Any status other than the three known constants goes to the else branch. That branch
		// shows the model's own status text on the invalid background and makes no action buttons
		// visible.
		when (cardDetail.status) {
			CARD_STATUS_NORMAL -> setupNormalCard(cardDetail)
			CARD_STATUS_LOSS -> setupLossCard(cardDetail)
			CARD_STATUS_REPORT_LOSS -> setupReportLossCard(cardDetail)
			else -> {
				cardStatusTv.text = cardDetail.getCardStatusString()
				cardStatusTv.setBackgroundResource(R.drawable.bg_card_status_invalid)
				operateTimeDescTv.text = "异常时间"
			}
		}
	}

	private fun setupNormalCard(detail: CardDetail) {
		cardStatusTv.text = "正常"
		cardStatusTv.setBackgroundResource(R.drawable.bg_card_status_normal)
		operateTimeDescTv.text = "绑卡时间"
		bottomActionLl.visible()

		// Card type 0 and CARD_TYPE_MINE get the 挂失 action, which sends operate type 3 after a
		// confirmation dialog. They also get 解绑 (type 2) when the screen was not opened from the
		// personal centre and canUntie allows it. Type 1 gets 报失 (type 4). Any other type shows
		// the action row but sets up no button.
		when (mCardType) {
			0, CARD_TYPE_MINE -> {
				// 挂失，条件允许时可解绑
				if (!mIsMyCard && detail.canUntie()) {
					untieTv.visible()
					untieTv.setOnClickListener { changeCardStatus(detail.cardId, 2) }
				}

				actionTv.visible()
				actionTv.text = "挂失"
				actionTv.setOnClickListener {
					DialogUtils.showCardDialog(requireContext(), "确定挂失${detail.cardIsn}吗") {
						changeCardStatus(detail.cardId, 3)
					}
				}
			}
			1 -> {
				// 报失
				actionTv.visible()
				actionTv.text = "报失"
				actionTv.setOnClickListener {
					DialogUtils.showCardDialog(requireContext(), "确定报失${detail.cardIsn}吗") {
						changeCardStatus(detail.cardId, 4)
					}
				}
			}
		}
	}

	private fun setupLossCard(detail: CardDetail) {
		cardStatusTv.text = "挂失"
		cardStatusTv.setBackgroundResource(R.drawable.bg_card_status_invalid)
		operateTimeDescTv.text = "挂失时间"

		// When canResume is false, the bottom row is never made visible, so only the status
		// details show. Cancelling sends operate type 0.
		if (detail.canResume()) {
			bottomActionLl.visible()
			actionTv.visible()
			actionTv.text = "取消挂失"
			actionTv.setOnClickListener { changeCardStatus(detail.cardId, 0) }
		}
	}

	private fun setupReportLossCard(detail: CardDetail) {
		cardStatusTv.text = "报失"
		cardStatusTv.setBackgroundResource(R.drawable.bg_card_status_invalid)
		operateTimeDescTv.text = "报失时间"
		bottomActionLl.visible()
		actionTv.visible()
		actionTv.text = "取消报失"
		// Cancelling sends operate type 1 straight away, with no confirmation dialog, unlike the
		// report action.
		actionTv.setOnClickListener { changeCardStatus(detail.cardId, 1) }
	}

	/**
	 * Sends the request and then leaves the screen through onBackPressed, without waiting for the
	 * view model to report a result.
	 */
	fun changeCardStatus(cardId: Long, operateType: Int) {
		mViewModel.setCardStatus(mCardCode, cardId, mUserType, operateType)
		activity?.onBackPressed()
	}

	override fun title(): String {
		return "详细资料"
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_card_detail, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// A matching detail already held by the shared view model is shown directly, so no second
		// request is made.
		if (handleCardDetail(mViewModel.cardDetail.value)) {
			return
		}

		// The cardDetail observer registered in onCreate shows the loaded detail once the view
		// model publishes it.
		mViewModel.loadCardDetail(mCardCode, mCardId, mCardType)
	}
}
