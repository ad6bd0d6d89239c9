/*
 * Process-wide registry that maps string keys to shared MutableLiveData instances, each created on
 * its first get. All callers of one key share an instance whatever T they request, so callers must
 * agree on the type. After clear, later gets create fresh instances.
 */
package com.welverio.smartcampus.common.event

import androidx.lifecycle.MutableLiveData

/**
 * androidx LiveDataBus
 */
object LiveDataBus {
    private val map: MutableMap<String, MutableLiveData<*>> by lazy {
        mutableMapOf<String, MutableLiveData<*>>()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): MutableLiveData<T> {
        if (!map.containsKey(key)) {
            map[key] = MutableLiveData<T>()
        }
        return map[key] as MutableLiveData<T>
    }

    fun clear(){
        map.clear()
    }

    const val KEY_SWITCH = "key_switch"

    const val KEY_REFRESH_CLASS_UNREAD = "key_refresh_class"

    const val KEY_SWITCH_SCHOOL = "key_switch_school"

    const val KEY_REFRESH_NICKNAME = "key_refresh_nickname"

    const val KEY_REFRESH_TAB = "key_refresh_tab"

}
