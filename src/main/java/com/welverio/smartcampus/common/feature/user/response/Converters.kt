/*
 * Room type converters that store an Int list as one comma-joined string and parse that string
 * back into a list.
 */
package com.welverio.smartcampus.common.feature.user.response

import androidx.room.TypeConverter

class Converters {
    companion object {
        
        @TypeConverter
        @JvmStatic
        fun fromList(list: List<Int>?): String {
            var s = ""
            if (list != null) {
                list.forEach {
                    s += "$it,"
                }
                 // Drops the loop's trailing comma, so [1,2,3] becomes "1,2,3"; a null list gives
                 // an empty string.
                 s = s.removeSuffix(",")
            }
            return s
        }

        @TypeConverter
        @JvmStatic
        fun fromString(value: String): List<Int?>? {
            // An empty string reads back as null, so an empty list comes back null; any
            // non-numeric piece makes toInt throw.
            return if ( value.isEmpty()) null else value.split(",").map { it.toInt() }.toList()
        }
    }
}
