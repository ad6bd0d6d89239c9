package com.obvetro.atendance.model

/**
 * A Wi-Fi network found by a scan: its name, signal level, the phone's MAC and its capabilities ("[WPA2-PSK-CCMP][ESS]").
 */
data class WifiBean(
    val wifiName: String,
    val level: Int,
    val macAddress: String?,
    val capabilities: String
)
