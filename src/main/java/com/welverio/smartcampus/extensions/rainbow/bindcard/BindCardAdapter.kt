/*
 * Lists a user's bound cards, each with its number, a status label and the shared username,
 * together with editable rows for entering new card numbers. Each edit row writes typed text back
 * into its EditData, and getCards collects those contents. Tapping a row's reduce icon deletes
 * that row.
 */
package com.welverio.smartcampus.extensions.rainbow.bindcard

import android.view.View
import androidx.annotation.DrawableRes

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.base.adapter.EditData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.base.CARD_STATUS_LOSS
import com.welverio.smartcampus.base.CARD_STATUS_NORMAL
import com.welverio.smartcampus.base.CARD_STATUS_REPORT_LOSS
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.rainbow.response.BoundCard
import com.welverio.smartcampus.extensions.R

import unnamed.addTextChangeListener

class BindCardAdapter : BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(mutableListOf()) {

    private var mUsername = String.empty()

    init {
        // These types must equal the item types reported by EditData and BoundCard.
        addItemType(21, R.layout.item_add_card)
        addItemType(11, R.layout.item_user_bind_card)
    }

    /**
     * Returns the content of each EditData row in list order. Null contents are dropped, but empty
     * strings are kept.
     */
    fun getCards(): MutableList<String> {
        return data.mapNotNull {
            if (it is EditData) {
                it.content
            } else {
                null
            }
        }.toMutableList()
    }

    override fun convert(helper: BaseViewHolder, item: MultiItem) {
        when (item) {
            is BoundCard -> setupContent(helper, item)
            is EditData -> setupEditData(helper, item)
        }
    }

    private fun setupContent(helper: BaseViewHolder, item: BoundCard) {
        // The username is the one last given to setUsername. Rows already bound keep the old name
        // until they are rebound.
        helper.setText(R.id.cardNoTv, item.cardIsn)
            .setText(R.id.usernameTv, mUsername)

        // Any status outside the three known constants falls back to the invalid label and
        // background.
        when (item.cardStatus) {
            CARD_STATUS_NORMAL -> setCardStatus(helper, "正常", R.drawable.bg_card_status_normal)
            CARD_STATUS_LOSS -> setCardStatus(helper, "挂失", R.drawable.bg_card_status_invalid)
            CARD_STATUS_REPORT_LOSS -> setCardStatus(helper, "报失", R.drawable.bg_card_status_invalid)
            else -> setCardStatus(helper, "无效", R.drawable.bg_card_status_invalid)
        }
    }

    private fun setCardStatus(helper: BaseViewHolder, desc: String, @DrawableRes bgResId: Int) {
        helper.setText(R.id.cardStatusTv, desc)
            .setBackgroundRes(R.id.cardStatusTv, bgResId)
    }

    fun setUsername(username: String) {
        mUsername = username
    }

    private fun setupEditData(helper: BaseViewHolder, item: EditData) {
        val cardNoEdt = helper.getView<View>(R.id.cardNoEdt)
        // A tag stored under the edit view's own id marks a view that already has a watcher, so
        // recycling never stacks watchers. The watcher reads the current EditData from the tag
        // rather than capturing item, so typing updates whichever item the view now shows.
        val firstBind = cardNoEdt.getTag(R.id.cardNoEdt) == null
        cardNoEdt.setTag(R.id.cardNoEdt, item)
        if (firstBind) {
            helper.addTextChangeListener(R.id.cardNoEdt) {
                if (it != null) {
                    (cardNoEdt.getTag(R.id.cardNoEdt) as? EditData)?.content = it.toString()
                }
            }
        }
        // The tag is updated before setText, so any text-change callback that setText raises
        // writes into the current item.
        helper.setText(R.id.cardNoEdt, item.content)
            .setOnClickListener(R.id.reduceIv, View.OnClickListener {
                // The position is read at click time, so it stays correct after earlier inserts or
                // removals.
                remove(helper.adapterPosition)
            })
    }
}
