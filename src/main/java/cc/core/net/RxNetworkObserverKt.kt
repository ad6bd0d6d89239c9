package cc.core.net

/**
 * These are the values emitted through RxNetworkObserver.subscribe.
 */
const val NET_STATE_DISCONNECT = -1 //断网
const val NET_STATE_WIFI = 0 //WIFI
const val NET_STATE__MOBILE = 1 //移动数据
