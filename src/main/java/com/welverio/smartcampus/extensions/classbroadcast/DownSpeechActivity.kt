/*
 * Screen with one button whose click posts a DownVoiceApkEvent holding a fixed download address on
 * the default EventBus. The activity downloads nothing itself; whatever subscriber is registered
 * does the work, and each click posts a new event.
 */
package com.welverio.smartcampus.extensions.classbroadcast

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.common.event.DownVoiceApkEvent
import com.welverio.smartcampus.extensions.R
import org.greenrobot.eventbus.EventBus

class DownSpeechActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_down_speech)

        findViewById<TextView>(R.id.downBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                EventBus.getDefault().post(DownVoiceApkEvent("https://files.example/voice/kdxf_voiceengine.apk"))

            }

        })
    }
}
