/*
 * Holds the app name, a debug flag and the ad identifiers for the app, splash and banner slots,
 * each computed lazily on first read.
 */
package com.welverio.smartcampus.ad

/**
 * 用来保存广告id相关的
 */
object Ad {

    const val appName = "示例应用"

    val isDebug by lazy { false }

    val appId: String by lazy { "YOUR_PANGLE_APP_ID" /*穿山甲appid*/ }

    val splashPangleCodeId: String by lazy { "YOUR_SPLASH_PANGLE_CODE_ID"/*开屏代码位id*/ }

    val splashAdId: String by lazy { "YOUR_SPLASH_AD_ID"/*启动页广告位id*/ }

    val bannerAdId: String by lazy { "YOUR_BANNER_AD_ID"/*横幅id*/ }
}
