/*
 * Integer tags that mark a list row as a video or photo item.
 */
package com.welverio.smartcampus.common.dynamic

const val DYNAMIC_VIDEO = 1000
const val DYNAMIC_PHOTO = 2000
