/*
 * A LinearLayout that inflates a menu layout holding an item group and a cancel button, then adds
 * TextView rows to that group on demand. addItem tags each row with a number and routes its clicks
 * to onClick. onClick passes the view and a position, shifted by one when a title exists, to
 * clickBlock. addMenuTitle inserts a non-clickable row at index 0. Backgrounds are redone after
 * every insert, so the first row always gets the top selector.
 */
package com.welverio.smartcampus.common.ui.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper

import com.welverio.smartcampus.common.R

open class BottomMenu : LinearLayout, View.OnClickListener
{
	var clickBlock:((View,Int)->Unit)?=null
	lateinit var linearLayout:LinearLayout
	lateinit var btnCanecl:TextView

	constructor(context:Context,attributes:AttributeSet):super(context,attributes)
	{
		LayoutInflater.from(context).inflate(getLayout(),this,true)
		orientation=VERTICAL
		linearLayout=findViewById(R.id.ll_group)
		btnCanecl=findViewById(R.id.btn_cancel)
		// Placeholder rows only show in the layout preview and never appear at runtime.
		if(isInEditMode)
		{
			addItem(BottomMenuItem("call addItem "))
			addItem(BottomMenuItem("call addItem "))
			addItem(BottomMenuItem("call addItem "))
		}
	}

	open fun getLayout():Int=R.layout.layout_bottom_menu

	open fun addItem(bottomMenu:BottomMenuItem,style:Int?=null,index:Int?=null):TextView
	{
		// When no style is given, the item style is used both for the theme wrapper and the
		// constructor's style argument.
		val itemView=TextView(ContextThemeWrapper(context,style?:R.style.BottomMenuItem),null,style?:R.style.BottomMenuItem)
		val params=LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
		itemView.text=bottomMenu.text
		// The tag is the child count before insertion, not the final index, so a title added first
		// gets 0 and three later items get 1, 2 and 3.
		itemView.tag=linearLayout.childCount
		if(index==null)
		{
			linearLayout.addView(itemView,params)
		}else
		{
			linearLayout.addView(itemView,index,params)
		}
		// All rows are redone because an insert at index 0 changes which child is first.
		linearLayout.getChildAt(0).setBackgroundDrawable(linearLayout.resources.getDrawable(R.drawable.selector_bottom_menu_top))
		for(index in 1 until linearLayout.childCount)
		{
			linearLayout.getChildAt(index).setBackgroundDrawable(linearLayout.resources.getDrawable(R.drawable.ripple_white_bg))
		}
		bottomMenu.textSize?.let {
			itemView.textSize=it
		}
		bottomMenu.textColor?.let {
			itemView.setTextColor(it)
		}
		itemView.setOnClickListener(this)
		return itemView
	}

	fun addMenuTitle(title:String)
	{
		// Clearing the listener keeps taps on the title from reaching onClick.
		addItem(BottomMenuItem(title),style = R.style.BottomMenuTitle,index = 0).setOnClickListener(null)
		hasTitle=true
	}

	private var hasTitle=false

	override fun onClick(v:View)
	{
		v.tag?.let {
			// With a title present, a row tagged 2 is reported as position 1.
			val action=it as Int
			if (this.clickBlock != null)
			{
				// The title occupies position 0, so item positions are shifted back by one
				val itemAction=action-if(hasTitle) 1 else 0
				clickBlock?.invoke(v,itemAction)
			}
		}
	}

	fun action(clickBlock:((View,Int)->Unit)?)
	{
		this.clickBlock=clickBlock
	}
}
