/*
 * Binds one row per user activation record. Each row shows the user's name, an activate button
 * that is visible only when status is 1, and a nested vertical list of that user's products with
 * their card numbers. For every row bind, convert builds a fresh product adapter into the shared
 * cardAdapter field, attaches it to the row's card_list view, then fills it from the record. A tap
 * on the button hands that row's record, which may be null, to setItemActivateBtnClickListener.
 */
package com.welverio.smartcampus.features.mine.activation

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.net.api.response.ActiveProduct
import com.welverio.smartcampus.common.net.api.response.UserActiveInfo

class ActiveCenterAdapter : BaseQuickAdapter<UserActiveInfo, BaseViewHolder>(R.layout.item_activation) {
    var setItemActivateBtnClickListener: ((UserActiveInfo?) -> Unit)? = null
    lateinit var cardAdapter: BaseQuickAdapter<ActiveProduct, ActiveCenterAdapter.CardViewHolder>

    override fun convert(helper: BaseViewHolder, item: UserActiveInfo?) {
        val cardRV = helper.itemView.findViewById<RecyclerView>(R.id.card_list)
        val btnActive = helper.itemView.findViewById<TextView>(R.id.activate_btn)
        helper.setText(R.id.name, item?.userName)
        btnActive.visibility = if (item?.status == 1) View.VISIBLE else View.GONE

        // This must run before setCardListData, because cardAdapter is lateinit. The call also
        // replaces cardAdapter with a new adapter bound to this row's list, so the products land
        // in this row only.
        initCardAdapter(cardRV)
        setCardListData(item)
        btnActive.setOnClickListener {
            setItemActivateBtnClickListener?.invoke(item)
        }

    }

    /**
     * Adds nothing when the record is null or its product list is null or empty, so the row's new
     * card list stays empty.
     */
    private fun setCardListData(item: UserActiveInfo?) {
        val cardList = item?.activeProductList
        if (!cardList.isNullOrEmpty()) {
            cardAdapter.addData(cardList)
        }
    }

    private fun initCardAdapter(cardRV: RecyclerView) {
        cardAdapter = object : BaseQuickAdapter<ActiveProduct, CardViewHolder>(R.layout.item_card_number) {
            override fun createBaseViewHolder(view: View): CardViewHolder {
                return CardViewHolder(view)
            }

            override fun convert(helper: CardViewHolder, item: ActiveProduct) {
                helper.cardName.text = item.productName
                helper.cardNum.text = item.cardNo
            }

        }
        cardRV.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        // Stops the inner list from taking part in nested scrolling with the views around it.
        cardRV.isNestedScrollingEnabled = false
        cardRV.adapter = cardAdapter
    }

    inner class CardViewHolder(view: View) : BaseViewHolder(view) {
        var cardName: TextView = view.findViewById(R.id.name)
        var cardNum: TextView = view.findViewById(R.id.card_num)
    }
}
