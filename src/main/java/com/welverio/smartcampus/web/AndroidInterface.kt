/*
 * Lets a WebView page call into the app: each annotated method forwards its string argument to the
 * matching optional callback passed to the constructor, and does nothing when that callback is
 * null. The callbacks run on the WebView's bridge thread rather than the main thread, so UI work
 * inside them must be posted there.
 */
package com.welverio.smartcampus.web

import android.webkit.JavascriptInterface

class AndroidInterface(
    val userInfo: ((String?) -> Unit)? = null,
    val toAdvertise: ((String?) -> Unit)? = null,
    val toHome: ((String?) -> Unit)? = null,
    val toRequestFace: ((String?) -> Unit)? = null,
    val toActivate: ((String?) -> Unit)? = null,
    val toPhotoUrl: ((String?) -> Unit)? = null,
    val toWXinvite: ((String?) -> Unit)? = null,
    val toDownApp: ((String?) -> Unit)? = null,
    val toInviteStudents: ((String?) -> Unit)? = null,
    val toChatPage: ((String?) -> Unit)? = null

) {

    @JavascriptInterface
    fun getParamsUserInfo() {
        // The page passes nothing here, so userInfo always receives null.
        userInfo?.invoke(null)
    }

    @JavascriptInterface
    fun goToAdvertising(json: String) {
        toAdvertise?.invoke(json)
    }

    @JavascriptInterface
    fun returnToHomePage(type: String) {
        toHome?.invoke(type)
    }

    @JavascriptInterface
    fun goToRequestFace(json: String) {
        toRequestFace?.invoke(json)
    }

    @JavascriptInterface
    fun goToActivate(json: String) {
        toActivate?.invoke(json)
    }
    @JavascriptInterface
    fun getPhotoUrl(json: String) {
        toPhotoUrl?.invoke(json)
    }
    @JavascriptInterface
    fun temporaryWXinvite(json: String) {
        toWXinvite?.invoke(json)
    }
    @JavascriptInterface
    fun goDownApp(json: String) {
        toDownApp?.invoke(json)
    }
    @JavascriptInterface
    fun goInviteStudents(json: String) {
        toInviteStudents?.invoke(json)
    }
    /**
     * JavaScript must call this exact capitalized name, GoChatPage.
     */
    @JavascriptInterface
    fun GoChatPage(json: String) {
        toChatPage?.invoke(json)
    }
}
