/*
 * Inherits WXCallbackActivity unchanged, adding no members or behavior of its own.
 */
package com.welverio.smartcampus.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
