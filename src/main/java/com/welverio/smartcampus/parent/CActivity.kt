package com.welverio.smartcampus.parent

import com.welverio.smartcampus.common.CBaseActivity

/**
 * 家长端页面基类。
 * Keeps CBaseActivity's flow: getLayoutId() is inflated in onCreate, then pre/initView/initData
 * run; setStatusBar() runs on every onStart and transparentStatusBar() picks the immersive bar.
 */
open class CActivity : CBaseActivity()
