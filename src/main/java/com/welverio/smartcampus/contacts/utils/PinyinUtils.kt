package com.welverio.smartcampus.contacts.utils

import android.os.Build
import java.util.Locale

object PinyinUtils {

    /**
     * Chinese collation orders characters by pinyin. android.icu is used where it exists, since
     * java.text.Collator follows pinyin only on Android's own runtime.
     */
    private val collator: Comparator<Any> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            android.icu.text.Collator.getInstance(Locale.CHINA)
        } else {
            java.text.Collator.getInstance(Locale.CHINA)
        }

    /**
     * The first character, in pinyin order, of each initial a to z (no syllable starts with i, u
     * or v).
     */
    private const val BOUNDARIES = "阿八嚓哒妸发旮哈讥咔垃妈拏噢妑七呥撒它穵夕丫帀"
    private const val INITIALS = "abcdefghjklmnopqrstwxyz"

    /**
     * Replaces each common Chinese character by the lowercase initial of its pinyin and keeps
     * other characters: "张三abc" gives "zsabc".
     */
    fun getPingYin(source: String): String {
        val builder = StringBuilder(source.length)
        source.forEach { builder.append(initialOf(it)) }
        return builder.toString()
    }

    private fun initialOf(c: Char): Char {
        if (c !in '\u4e00'..'\u9fa5') return c
        for (i in BOUNDARIES.indices.reversed()) {
            if (collator.compare(c.toString(), BOUNDARIES[i].toString()) >= 0) {
                return INITIALS[i]
            }
        }
        return c
    }
}
