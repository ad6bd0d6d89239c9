/*
 * Wraps a list item view together with an integer view type.
 */
package com.welverio.smartcampus.common.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MultiHolder(item: View, val type: Int) : RecyclerView.ViewHolder(item)
