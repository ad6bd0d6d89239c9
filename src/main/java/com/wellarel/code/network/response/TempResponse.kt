/*
 * Wraps one mutable list of Info items, held in tempMsgList.
 */
package com.wellarel.code.network.response

data class TempResponse(val tempMsgList: MutableList<Info>)
