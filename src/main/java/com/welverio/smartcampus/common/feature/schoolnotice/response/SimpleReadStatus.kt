/*
 * Holds a read count alongside the total it is counted against.
 */
package com.welverio.smartcampus.common.feature.schoolnotice.response

data class SimpleReadStatus(val readCount: Int, val totalCount: Int)
