package com.wellarel.code.network.response

/**
 * Reply of the device offline-details request; its data is a [DataBean].
 */
class OffLineCount {
    class DataBean
}
