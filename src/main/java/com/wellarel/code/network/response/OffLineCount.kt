package com.wellarel.code.network.response

/**
 * Reply of the device offline-details request; its data is a [DataBean].
 */
class OffLineCount {
    /**
     * One page of the device's offline times ("yyyy-MM-dd HH:mm:ss"), and how many there are in all.
     */
    class DataBean(
        var total: Int = 0,
        var offlineTimes: List<String>? = null
    )
}
