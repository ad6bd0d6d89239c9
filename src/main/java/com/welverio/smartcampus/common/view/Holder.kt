/*
 * A bare RecyclerView view holder that only wraps the given item view.
 */
package com.welverio.smartcampus.common.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class Holder : RecyclerView.ViewHolder {

    constructor(item: View) : super(item)
}
