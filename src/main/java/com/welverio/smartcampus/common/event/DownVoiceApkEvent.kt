/*
 * Event carrying the address of a voice APK to download.
 */
package com.welverio.smartcampus.common.event

class DownVoiceApkEvent(url: String) {
    var apkUrl: String = url
}
