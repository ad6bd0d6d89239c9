package com.welverio.smartcampus.common.login

/**
 * AUTO_SKIP_TIME_OUT is a Long and AD_TIME_OUT is an Int, so convert them when combining.
 */
private const val AUTO_SKIP_TIME_OUT = 3000L
private const val TAG = "CSplashFragment"
private const val AD_TIME_OUT = 4000
