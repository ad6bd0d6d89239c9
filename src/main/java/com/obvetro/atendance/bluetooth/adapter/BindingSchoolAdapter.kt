/*
 * Backs a single-choice list of schools in which each row shows a school name and a checkbox, and
 * the checked row is kept in selectPosition. getView reuses row views through ViewHolder and
 * rebinds the text and checked state on each call. When a box is checked, it looks up the
 * previously checked box by id in the host activity and clears it.
 */
package com.obvetro.atendance.bluetooth.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.obvetro.atendance.R
import com.wellarel.code.network.response.GetSchool

class BindingSchoolAdapter(private val context: Activity?, private val list: List<GetSchool>) : BaseAdapter() {
    /**
     * Position of the checked row, or -1 when none is checked; other classes can read it, but only
     * the checkbox listener changes it.
     */
    var selectPosition = -1
        private set

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.shcool_select, null)
            holder = ViewHolder(view!!)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        holder.schoolName.text = list[position].schoolName
        // The checkbox id carries the row position so the previously checked box can be found again
        holder.cbPingpangball.id = position
        holder.cbPingpangball.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    // For example, with row 2 checked, checking row 5 looks up the view with id 2
                    // and unchecks it, then stores 5. If row 2 is not laid out at that moment, the
                    // lookup yields null and only the stored position changes.
                    if (selectPosition != -1) {
                        (context?.findViewById<View>(selectPosition) as CheckBox?)?.isChecked = false
                    }
                    selectPosition = buttonView.id
                } else if (buttonView.id == selectPosition) {
                    selectPosition = -1
                }
            }
        })
        // Restores the row's checked state when a view is reused; the listener is already
        // attached, so this assignment also passes through it whenever the value changes.
        holder.cbPingpangball.isChecked = position == selectPosition
        return view
    }

    /**
     * Caches the row's two child views so rebinding does not search the layout each time.
     */
    class ViewHolder(view: View) {
        var schoolName: TextView
        var cbPingpangball: CheckBox

        init {
            schoolName = view.findViewById<View>(R.id.school_name) as TextView
            cbPingpangball = view.findViewById<View>(R.id.CbPingpangball) as CheckBox
        }
    }

}
