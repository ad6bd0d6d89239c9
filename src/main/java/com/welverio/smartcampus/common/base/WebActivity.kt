/*
 * Full-screen page viewer. onCreate binds the views and enables JavaScript and DOM storage. It
 * installs a WebViewClient that keeps http(s) navigation in the WebView and shows the progress bar
 * while a page loads, plus a WebChromeClient that feeds progress and the page title, then loads
 * the url extra. start builds the intent whose url and title extras onCreate reads. The WebView is
 * paused, resumed and destroyed with the activity.
 */
package com.welverio.smartcampus.common.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.common.R

/**
 * 网页
 *
 * Shows url in a WebView under a title bar. Links open inside the page; back goes back in the
 * page history first and closes the screen once there is none. Without a title the page's own
 * title is shown.
 */
class WebActivity : BaseActivity() {

    private lateinit var webView: WebView
    private lateinit var titleTv: TextView
    private lateinit var progressBar: ProgressBar

    /**
     * Empty when the title extra is missing or null, which lets onReceivedTitle fill the title.
     */
    private val fixedTitle by lazy { intent.getStringExtra(KEY_TITLE).orEmpty() }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c_activity_web)
        webView = findViewById(R.id.webView)
        titleTv = findViewById(R.id.titleTv)
        progressBar = findViewById(R.id.progressBar)

        titleTv.text = fixedTitle
        // The back icon takes the same path as the system back key, stepping back in page history
        // first.
        findViewById<ImageView>(R.id.backIv).setOnClickListener { onBackPressed() }

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // Pages lay out at their viewport width and are zoomed out to fit the screen.
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        webView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load the URL itself; returning true drops the
            // navigation.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Only web pages stay inside; other schemes (tel:, mailto:) are not opened here.
                return !(url.startsWith("http://") || url.startsWith("https://"))
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                progressBar.visibility = View.GONE
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // A title passed to start always wins over the page's own title.
                if (fixedTitle.isEmpty()) titleTv.text = title
            }
        }
        webView.loadUrl(intent.getStringExtra(KEY_URL).orEmpty())
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        // The WebView pauses before the activity does and resumes after it.
        webView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Loading stops before the WebView is destroyed, and both happen before super.onDestroy.
        webView.stopLoading()
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_TITLE = "title"

        @JvmStatic
        fun start(context: Context, url: String, title: String?) {
            val intent = Intent(context, WebActivity::class.java)
                .putExtra(KEY_URL, url)
                .putExtra(KEY_TITLE, title)
            // A plain Context (not an Activity) needs a new task to start an activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
