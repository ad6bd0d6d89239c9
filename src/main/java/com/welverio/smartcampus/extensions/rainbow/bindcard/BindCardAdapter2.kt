/*
 * Binds each bound card into an item_user_bind_card row, showing the card number, a username
 * shared by every row, and a status label whose text and background depend on the card's status.
 * The username lives in adapter state and starts as String.empty(). It changes only through
 * setUsername, which does not refresh rows already bound.
 */
package com.welverio.smartcampus.extensions.rainbow.bindcard

import androidx.annotation.DrawableRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.base.CARD_STATUS_LOSS
import com.welverio.smartcampus.base.CARD_STATUS_NORMAL
import com.welverio.smartcampus.base.CARD_STATUS_REPORT_LOSS
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.rainbow.response.BoundCard
import com.welverio.smartcampus.extensions.R

class BindCardAdapter2 : BaseQuickAdapter<BoundCard, BaseViewHolder>(R.layout.item_user_bind_card) {

    /**
     * One name for all rows, because the list shows the cards of a single user.
     */
    private var mUsername: String = String.empty()

    override fun convert(helper: BaseViewHolder, item: BoundCard) {
        setupContent(helper, item)
    }

    private fun setupContent(helper: BaseViewHolder, item: BoundCard) {
        helper.setText(R.id.cardNoTv, item.cardIsn)
            .setText(R.id.usernameTv, mUsername)

        // Statuses that match none of the three constants fall through to "无效". For example, a
        // card with CARD_STATUS_LOSS shows "挂失" on the invalid background, as
        // CARD_STATUS_REPORT_LOSS does with "报失".
        when (item.cardStatus) {
            CARD_STATUS_NORMAL -> setCardStatus(helper, "正常", R.drawable.bg_card_status_normal)
            CARD_STATUS_LOSS -> setCardStatus(helper, "挂失", R.drawable.bg_card_status_invalid)
            CARD_STATUS_REPORT_LOSS -> setCardStatus(helper, "报失", R.drawable.bg_card_status_invalid)
            else -> setCardStatus(helper, "无效", R.drawable.bg_card_status_invalid)
        }
    }

    fun setUsername(username: String) {
        // Only stores the name; rows show it the next time they are bound.
        mUsername = username
    }

    private fun setCardStatus(helper: BaseViewHolder, desc: String, @DrawableRes bgResId: Int) {
        // Both the text and the background are set on every bind, so a recycled row never keeps
        // the previous card's status.
        helper.setText(R.id.cardStatusTv, desc).setBackgroundRes(R.id.cardStatusTv, bgResId)
    }

}
