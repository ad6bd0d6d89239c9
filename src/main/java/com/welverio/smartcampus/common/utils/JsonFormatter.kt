/*
 * Serializes any value to JSON text and parses JSON text back into a given class, through one
 * shared Gson instance.
 */
package com.welverio.smartcampus.common.utils

import com.google.gson.Gson

object JsonFormatter {

    private val gson: Gson = Gson()
    fun <T> format(param: T): String {
        return gson.toJson(param)!!
    }

    fun <T> parse(param: String, clazz: Class<T>): T {
        return gson.fromJson(param, clazz)!!
    }
}
