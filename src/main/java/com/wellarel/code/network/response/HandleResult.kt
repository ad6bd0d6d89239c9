/*
 * Immutable notice carrying a handling result's title, subtitle, message and times, as a kind of
 * TempNotice.
 */
package com.wellarel.code.network.response

data class HandleResult(val title: String?, val subTitle: String?, val message: String?, val time: String?, val stime: String? = ""):TempNotice()
