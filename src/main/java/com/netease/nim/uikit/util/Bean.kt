/*
 * Plain holder that campusMessage fills with fastjson from IMContent content; toString lists every
 * field, quoting date.
 */
package com.netease.nim.uikit.util

class Bean {
    var cid: Long = 0
    var nid: Long = 0
    var date: String? = null
    var tcsid: Long = 0
    var type: Int = 0

    override fun toString(): String {
        return "Bean{" +
                "cid=" + cid +
                ", nid=" + nid +
                ", date='" + date + '\''.toString() +
                ", tcsid=" + tcsid +
                ", type=" + type +
                '}'.toString()
    }
}
