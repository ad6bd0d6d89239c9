/*
 * Two distinct integer constants named as RecyclerView view types.
 */
package com.welverio.smartcampus.common.view

const val VIEW_TYPE1: Int = 111

const val VIEW_TYPE2: Int = 211
