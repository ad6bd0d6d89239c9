/*
 * Holds a date label as a gallery list item of type 14.
 */
package com.welverio.smartcampus.features.mine

import com.welverio.smartcampus.common.base.adapter.MultiItem

class DateData(val date: String) : MultiItem(14)
