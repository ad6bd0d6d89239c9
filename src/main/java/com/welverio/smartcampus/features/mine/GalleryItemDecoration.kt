/*
 * Adds no offsets or drawing beyond the default decoration.
 */
package com.welverio.smartcampus.features.mine

import androidx.recyclerview.widget.RecyclerView

class GalleryItemDecoration : RecyclerView.ItemDecoration()
