/*
 * Builds a WebView with a thin progress bar on top inside the container a subclass supplies, loads
 * the subclass's address if it has one, and passes the activity's pause, resume and destroy on to
 * that WebView. AgentWeb wraps the WebView and the bar in a FrameLayout. Page-start, page-finish
 * and progress callbacks stretch the bar across the width and show or hide it. Three small
 * wrappers share that single WebView: one holds it, one registers native objects for scripts, and
 * one runs page functions. Until buildAgentWeb runs there is no WebView, so the lifecycle
 * overrides check whether mAgentWeb has been set before touching it.
 */
package com.welverio.smartcampus.web

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.welverio.smartcampus.common.CBaseActivity

/**
 * 网页页面基类：在 getAgentWebParent() 里放一个 WebView（顶部带加载进度条），加载 getUrl()。
 * Subclasses call buildAgentWeb() after setContentView, then reach the page through mAgentWeb:
 * jsInterfaceHolder (JS bridge objects), jsAccessEntrace (call page functions),
 * webCreator.webView and handleKeyEvent (back goes back in the page history first).
 */
abstract class BaseAgentWebActivity : CBaseActivity() {

    /**
     * Set only by buildAgentWeb; reading it earlier throws UninitializedPropertyAccessException,
     * which is why each lifecycle override checks isInitialized first.
     */
    protected lateinit var mAgentWeb: AgentWeb

    /** 网页所在的容器 */
    protected abstract fun getAgentWebParent(): ViewGroup

    /** 要加载的地址；为空时不加载 */
    protected open fun getUrl(): String? = null

    /** 进度条颜色 */
    protected open fun getIndicatorColor(): Int = Color.parseColor("#ff2483d9")

    /** 进度条高度（dp） */
    protected open fun getIndicatorHeight(): Int = 2

    /**
     * getAgentWebParent() is read here, so the container it returns must already exist, which
     * means calling this after setContentView.
     */
    protected fun buildAgentWeb() {
        mAgentWeb = AgentWeb(this, getAgentWebParent(), getIndicatorColor(), getIndicatorHeight())
        val url = getUrl()
        // A null or empty address loads nothing; the page stays blank until a subclass loads
        // something through webCreator.webView.
        if (!url.isNullOrEmpty()) {
            // Posted, so JS objects a subclass adds right after this call exist when the page loads.
            mAgentWeb.webCreator.webView.post { mAgentWeb.webCreator.webView.loadUrl(url) }
        }
    }

    /**
     * The WebView is paused before the activity itself; if the page was never built, only super
     * runs.
     */
    override fun onPause() {
        if (::mAgentWeb.isInitialized) mAgentWeb.webCreator.webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        if (::mAgentWeb.isInitialized) mAgentWeb.webCreator.webView.onResume()
        super.onResume()
    }

    /**
     * The page's WebView is destroyed before the activity finishes its own teardown.
     */
    override fun onDestroy() {
        if (::mAgentWeb.isInitialized) mAgentWeb.destroy()
        super.onDestroy()
    }

    /**
     * A WebView with its progress bar, built into the given parent.
     */
    class AgentWeb(
        activity: Context,
        parent: ViewGroup,
        indicatorColor: Int,
        indicatorHeightDp: Int
    ) {
        val webCreator: WebCreator
        val jsInterfaceHolder: JsInterfaceHolder
        val jsAccessEntrace: JsAccessEntrace

        /**
         * The WebView is added to the frame first and the bar second, and a FrameLayout draws
         * later children above earlier ones, so the bar sits over the top edge of the page.
         */
        init {
            val webView = WebView(activity)
            configure(webView)
            val frame = FrameLayout(activity)
            frame.addView(
                webView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            // The bar always spans the full width and is shrunk with scaleX; a pivot at x = 0
            // makes it grow from the left edge, and a scale of 0 hides it until the first progress
            // report.
            val indicator = View(activity).apply {
                setBackgroundColor(indicatorColor)
                pivotX = 0f
                scaleX = 0f
            }
            // Converts dp to pixels with rounding: 2 dp at density 2.75 gives 5.5 + 0.5 = 6 px,
            // and at density 1.5 gives 3.5, which truncates to 3 px.
            val heightPx = (indicatorHeightDp * activity.resources.displayMetrics.density + 0.5f).toInt()
            frame.addView(
                indicator,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx, Gravity.TOP)
            )
            // A page start shows the bar again after an earlier load hid it; a page finish hides
            // it even if progress never reached 100.
            webView.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    indicator.visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    indicator.visibility = View.GONE
                }
            }
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // Progress is a value from 0 to 100, so 45 sets scaleX to 0.45 and the bar
                    // covers 45% of the width from the left; the next line hides it at 100.
                    indicator.scaleX = newProgress / 100f
                    indicator.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
                }
            }
            parent.addView(
                frame,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            // All three wrappers are built from the same WebView instance, so objects added
            // through jsInterfaceHolder and scripts run through jsAccessEntrace act on the page
            // that webCreator shows.
            webCreator = WebCreator(webView)
            jsInterfaceHolder = JsInterfaceHolder(webView)
            jsAccessEntrace = JsAccessEntrace(webView)
        }

        @SuppressLint("SetJavaScriptEnabled")
        private fun configure(webView: WebView) {
            webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                javaScriptCanOpenWindowsAutomatically = true
            }
        }

        /** 返回键：网页能后退时先后退 */
        fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
            val webView = webCreator.webView
            // Back is consumed only while the page has history; returning false lets the caller
            // fall through to its own back handling, for example closing the screen.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack()
                return true
            }
            return false
        }

        /**
         * The WebView is removed from its frame before loading stops and it is destroyed; the
         * frame and the progress bar stay in the parent.
         */
        fun destroy() {
            val webView = webCreator.webView
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.stopLoading()
            webView.destroy()
        }
    }

    class WebCreator(val webView: WebView)

    /** 提供给 H5 调用的原生对象 */
    class JsInterfaceHolder(private val webView: WebView) {
        @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
        fun addJavaObject(name: String, obj: Any): JsInterfaceHolder {
            // Returns the holder so several objects can be registered in one chain.
            webView.addJavascriptInterface(obj, name)
            return this
        }
    }

    /** 调用网页里的 js 方法 */
    class JsAccessEntrace(private val webView: WebView) {
        /**
         * Calls window.method('p1', 'p2', ...) in the page; safe from any thread (the JS bridge
         * calls back on its own thread).
         */
        fun quickCallJs(method: String, vararg params: String?) {
            // Each argument becomes a single-quoted JS string: quickCallJs("f", "a'b", null)
            // produces f('a\'b',''), a null becomes an empty string, and no arguments produce f().
            val args = params.joinToString(",") { "'" + escape(it ?: "") + "'" }
            val script = "$method($args)"
            // The script's result callback is null, so whatever the page function returns is
            // discarded.
            webView.post { webView.evaluateJavascript(script, null) }
        }

        /**
         * Backslashes are escaped first; otherwise the backslashes added for quotes and line
         * breaks would be doubled again. The two Unicode separators are escaped because JS can
         * treat them as line ends inside a string literal.
         */
        private fun escape(value: String) =
            value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
    }
}
