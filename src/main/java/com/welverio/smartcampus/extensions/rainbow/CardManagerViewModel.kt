/*
 * Keeps one list LiveData per card status key in cardStatusMap plus a single detail LiveData, and
 * fills them from four use cases. List loads pick a use case by status key and pass results to
 * handleLoadList, flagging whether the request was for page 1. After a successful status change,
 * the cached lists and the detail are edited in place rather than reloaded. A list key with no
 * entry in cardStatusMap is left untouched by those edits.
 */
package com.welverio.smartcampus.extensions.rainbow

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.base.CARD_TYPE_MINE
import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.rainbow.response.CardDetail
import com.welverio.smartcampus.common.feature.rainbow.response.UserBoundCard
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.utils.IdentifyUtil
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryCardDetail
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryCardList
import com.welverio.smartcampus.extensions.rainbow.usecase.QueryMyCardList
import com.welverio.smartcampus.extensions.rainbow.usecase.SetCardStatus

class CardManagerViewModel(
        private val queryCardList: QueryCardList,
        private val queryCardDetail: QueryCardDetail,
        private val queryMyCardList: QueryMyCardList,
        private val setCardStatus: SetCardStatus
) : BaseViewModel() {

    /**
     * 不同状态的卡片列表
     */
    private val cardStatusMap: MutableMap<Int, MutableLiveData<ListResult<UserBoundCard>>> = mutableMapOf()

    /**
     * 获取不同状态卡片列表
     */
    fun getCardListLiveData(cardStatus: Int): MutableLiveData<ListResult<UserBoundCard>> = getListLiveData(cardStatusMap, cardStatus)

    /**
     * 加载不同状态的卡片列表数据
     */
    fun loadCardList(cardStatus: Int, page: Int = 1, pageSize: Int = 10) {
        // 1012 走单独的接口，不分页
        if (cardStatus == CARD_TYPE_MINE) {
            // The CARD_TYPE_MINE list ignores page and pageSize, yet page == 1 is still passed on,
            // so the default call counts as a first-page load.
            queryMyCardList(UseCase.None()) { handleLoadList(getCardListLiveData(cardStatus), it, page == 1) }
        } else {
            // The page == 1 flag tells handleLoadList that this is a first-page load rather than a
            // later page.
            queryCardList(QueryCardList.Params(cardStatus, page, pageSize)) { handleLoadList(getCardListLiveData(cardStatus), it, page == 1) }
        }
    }

    /**
     * 卡片详情
     */
    val cardDetail: MutableLiveData<DetailResult<CardDetail>> = MutableLiveData()

    /**
     * 加载卡片详情
     */
    fun loadCardDetail(cardIsn: String, cardId: Long, cardStatus: Int) {
        // The result is tagged with a key derived from both cardIsn and cardId.
        queryCardDetail(QueryCardDetail.Params(cardIsn, cardId, cardStatus)) { handleDetail(cardDetail, it, IdentifyUtil.hashCode(cardIsn, cardId)) }
    }

    /**
     * 操作卡状态
     *
     * @param cardIsn               卡片实例号
     * @param cardId                卡片id
     * @param userType              卡片使用者身份
     * @param operateType           操作类型
     */
    fun setCardStatus(cardIsn: String, cardId: Long, userType: Int, operateType: Int) {
        setCardStatus(SetCardStatus.Params(cardIsn, cardId, userType, operateType)) {
            // Local lists and detail change only when the call succeeds and returns true; an
            // operateType outside 0 to 4 changes nothing.
            it.handle(onSuccess = {
                if (it) when (operateType) {
                    // Example: for card 7, a success moves card 7 from list key 2 to list key 0
                    // and sets its status to 10, both in that list and in the detail.
                    0 -> {
                        changeCardType(cardId, 2, 0, 10)
                        changeCardStatus(10)
                    }

                    1 -> {
                        changeCardType(cardId, 1, 1, 10)
                        changeCardStatus(10)
                    }

                    2 -> {
                        changeCardType(cardId, 0, 1, 10)
                        changeCardStatus(10)
                    }

                    // Status 20 also makes changeCardStatus call setCanResume on the detail.
                    3 -> {
                        changeCardType(cardId, 0, 2, 20)
                        changeCardStatus(20)
                    }

                    // Source and target are both 1 here, so the card stays in list 1 and only its
                    // status becomes 30.
                    4 -> {
                        changeCardType(cardId, 1, 1, 30)
                        changeCardStatus(30)
                    }
                }
            })
        }
    }

    /**
     * 修改卡片状态
     */
    private fun changeCardStatus(status: Int) {
        // Nothing changes if the detail holds no loaded card.
        cardDetail.handleDetail {
            it.detail?.apply {
                this.status = status
                if (status == 20) {
                    this.setCanResume()
                }
            }
        }
    }

    /**
     * 根据卡片id修改卡片类型
     *
     * @param cardId                卡片id
     * @param from                  原类型
     * @param target                要修改到的类型
     * @param status                要修改的状态
     */
    private fun changeCardType(cardId: Long, from: Int, target: Int, status: Int) {
        val oldList = cardStatusMap[from]
        if (oldList != null) {
            // When source and target are the same key, matching cards are updated where they are
            // instead of being moved.
            if (from == target) {
                oldList.handleOrIgnore {
                    it.updateData({ data -> data.cardId == cardId }, { data ->
                        data.cardStatus = status
                    })
                }
            } else {
                // A source list with no value yet means there is nothing to move.
                val value = oldList.value ?: return
                val card = value.removeData { data -> data.cardId == cardId }
                if (card != null) {
                    // The changed list is assigned back so that observers see the card's removal.
                    oldList.value = value
                    // If the target key has no list, the card is only removed from the source
                    // list.
                    cardStatusMap[target]?.handleOrIgnore {
                        card.cardStatus = status
                        it.insertData(card)
                        true
                    }
                }
            }
        }
    }
}
