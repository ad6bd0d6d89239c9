/*
 * generateLongId scales the current time in milliseconds by 10000 and adds a random 0 to 9999
 * seeded by that time, so time t gives t * 10000 + r. hashCode combines its arguments in order
 * with Arrays.hashCode and widens the Int result to Long.
 */
package com.welverio.smartcampus.common.utils

import java.util.Arrays
import kotlin.random.Random

/**
 * ID生成工具
 */
object IdentifyUtil {
    private const val range: Long = 10000
    fun generateLongId(): Long {
        val timestamp = System.currentTimeMillis()
        val random = Random(timestamp).nextLong(range)
        return timestamp * range + random
    }


    /**
     * 生成HashCode
     */
    fun hashCode(vararg values: Any?): Long {
        return Arrays.hashCode(values).toLong()
    }


}
