/*
 * Holds one class's read tally. Gson fills readCount from JSON readCount or count, using whichever
 * it parses last if both appear.
 */
package com.welverio.smartcampus.common.feature.schoolnotice.response

import com.google.gson.annotations.SerializedName

data class ReadClass(
        @SerializedName("cid") val classId: Long?,
        @SerializedName("cname") val className: String,
        @SerializedName("readCount", alternate = ["count"]) val readCount: Int,
        val totalCount: Int)
