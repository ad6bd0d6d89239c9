/*
 * Sends the text typed into the feedback box to the server when submit is pressed. A success
 * toasts a thank-you and leaves the screen, and a failure toasts the error message.
 */
package com.welverio.smartcampus.features.mine

import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.user.request.FeedbackRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.wellarel.code.base.BaseActivity

class FeedBackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_feedback)
        findViewById<Button>(R.id.submitBtn).setOnClickListener {
            val feedbackEdt = findViewById<EditText>(R.id.feedbackEdt)
            val content = feedbackEdt.text.toString()
            // Empty text never reaches the server, but text made only of spaces is not empty and
            // is still sent.
            if (content.isNotEmpty()) {

                GlobalApiHolder.newApi.feedback(FeedbackRequest(content))
                    .compose(this.applyLife())
                    .subscribe(SimpleSubscriber(this, { t ->
                        showToast("提交成功, 感谢您的宝贵意见")
                        // The screen closes only after the server accepts the feedback; on error
                        // the typed text stays so it can be sent again.
                        onBackPressed()
                    }, { e ->
                        showToast(e.message)
                    }))

            } else {
                showToast("请输入内容")
            }
        }
    }
}
