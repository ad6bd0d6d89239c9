/*
 * Reads broadcast messages aloud one at a time with Android TextToSpeech. initYY must run first,
 * because until its init callback accepts the Chinese locale, setClassBroadCastMessage drops every
 * incoming JSON message. Accepted messages are appended to voiceContentList. startSpeaking takes
 * the head, speaks its describe text, and registers a completion callback that starts the next
 * head, so the list is drained in arrival order. The shared state (queue, voiceSpeaking, current
 * message) is guarded by the object's monitor. onActivityDestroy stops and shuts down the engine
 * and empties the queue.
 */
package com.welverio.smartcampus.common.utils

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.TextUtils
import com.wellarel.code.utils.GsonUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.net.api.ClassBroadCastMessage
import java.util.Locale

object ClassBroadCastUtil {
    private const val TAG:String = "ClassBroadCastUtil"
    /**
     * Becomes true only after the engine initialised and setLanguage returned neither missing-data
     * nor not-supported; initYY resets it to false while the engine starts.
     */
    var initializeSuccess = false
    private var textToSpeech: TextToSpeech? = null
    private var classBroadCastMessage: ClassBroadCastMessage? = null

    //队列
    private var voiceSpeaking: Boolean = false
    private var voiceContentList: ArrayList<ClassBroadCastMessage> =
        arrayListOf()
    /**
     * Called with the message being spoken so callers can show what is being read.
     */
    var speakStatusListener: ((ClassBroadCastMessage?) -> Unit)? = null

    /**
     * Carries a fixed utterance id into every speak call so the engine reports completion, which
     * drives the queue.
     */
    private val ttsOptions = HashMap<String, String>()

    object TtsUtteranceListener : UtteranceProgressListener() {
        override fun onStart(utteranceId: String?) {
            speakStatusListener?.invoke(classBroadCastMessage)
        }

        override fun onError(utteranceId: String?) {

        }

        // Same chaining as the completion callback in startSpeaking: speak the next head, or mark
        // the queue idle when it is empty.
        override fun onDone(utteranceId: String?) {
            if (voiceContentList.size > 0) {
                startSpeaking(voiceContentList[0])
            } else {
                voiceSpeaking = false
            }
        }
    }

    /**
     *初始化语音功能
     */
    fun initYY(context: Context) {
        initializeSuccess = false
        ttsOptions[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = "utterance"
        textToSpeech = TextToSpeech(context, TextToSpeech.OnInitListener { status ->
            if (status == TextToSpeech.SUCCESS) {
                setting()
                val languageStatus = textToSpeech?.setLanguage(Locale.CHINESE)
                // Any other setLanguage result, such as available or country-available, counts as
                // success.
                if ((languageStatus != null && languageStatus == TextToSpeech.LANG_MISSING_DATA)
                    || (languageStatus != null && languageStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                ) {
                    ToastUtils.showToast("该设备不支持朗读功能")
                } else {
                    initializeSuccess = true
                }
            } else {
                ToastUtils.showToast("该设备不支持朗读功能")
            }
        })
    }

    fun setClassBroadCastMessage(
        voiceContent: String
    ) = synchronized(this) {
        val message = GsonUtil.gson.fromJson<ClassBroadCastMessage>(
            voiceContent,
            ClassBroadCastMessage::class.java
        )
        if (initializeSuccess && message != null) {
            voiceContentList.add(message)
        } else {
            return
        }
        // When a chain is already running, the new message just waits in the list and the
        // completion callback reaches it.
        if (!voiceSpeaking) {
            startSpeaking(message = message)
        }
    }

    @Synchronized
    private fun startSpeaking(message: ClassBroadCastMessage?) {
        voiceSpeaking = true
        if (message == null) {
            return
        }
        // Removes the head, not the argument, so callers must pass voiceContentList[0]; in
        // setClassBroadCastMessage this holds because the list is drained whenever voiceSpeaking
        // is false.
        voiceContentList.removeAt(0)
        classBroadCastMessage = message
        if (TextUtils.isEmpty(message.describe)) {
            // An empty describe is skipped by recursing to the next head; the recursion ends
            // because each call removes one entry.
            if (voiceContentList.size > 0) startSpeaking(voiceContentList[0]) else voiceSpeaking = false
            return
        }

        message.describe?.let {
            val startPlayText = it
            if (TextUtils.isEmpty(startPlayText)) {
                return
            }
            textToSpeech?.setOnUtteranceCompletedListener {
                synchronized(ClassBroadCastUtil) {
                    if (voiceContentList.size > 0) {
                        startSpeaking(voiceContentList[0])
                    } else {
                        voiceSpeaking = false
                    }
                }
            }

            // QUEUE_FLUSH drops anything the engine still holds, so ordering relies on
            // voiceContentList rather than the engine's own queue.
            textToSpeech?.speak(startPlayText, TextToSpeech.QUEUE_FLUSH, ttsOptions)

            speakStatusListener?.invoke(classBroadCastMessage)
        }
    }

    private fun setting() {
        // 1.0 is the normal pitch and speech rate, so the voice is twice as high and slightly
        // slower.
        textToSpeech?.setPitch(2.0f)//音调
        textToSpeech?.setSpeechRate(0.9f)//速率

    }

    @Synchronized
    fun onActivityDestroy() {
        textToSpeech?.let {
            // After shutdown this engine cannot speak again; initYY must be called to create a new
            // one.
            it.stop()
            it.shutdown()
        }
        voiceSpeaking = false
        voiceContentList.clear()
    }

}
