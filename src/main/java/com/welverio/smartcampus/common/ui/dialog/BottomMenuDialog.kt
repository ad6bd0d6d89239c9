/*
 * A Dialog that shows a BottomMenu at full width along the bottom of the screen, built from either
 * BottomMenuItem values or plain strings. Both constructors go through initData. initData inflates
 * the content, sizes and animates the window, adds the optional title and then the items in order,
 * and wires the clicks.
 */
package com.welverio.smartcampus.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import com.wellarel.code.R

open class BottomMenuDialog:Dialog
{
	constructor(context:Context,title:String? = null,items:Array<BottomMenuItem>, clickBlock:((View,Int)-> Unit)?=null): super(context,R.style.Dialog)
	{
		initData(context,title,items,clickBlock)
	}

	constructor(context:Context,title:String? = null,items:Array<String>, clickBlock:((View,Int)-> Unit)?=null): super(context,R.style.Dialog)
	{
		// Each string becomes an item with no color or size override.
		initData(context,title,Array(items.size){ BottomMenuItem(items[it]) },clickBlock)
	}

	private lateinit var bottomMenu:BottomMenu

	open fun onGetContentLayout():Int = R.layout.dialog_bottom_menu

	private fun initData(context:Context,title:String?,items:Array<BottomMenuItem>, clickBlock:((View,Int)->Unit)?=null)
	{
		val contentView=LayoutInflater.from(context).inflate(onGetContentLayout(),null)
		bottomMenu= contentView.findViewById(R.id.bm)
		// The minimum width makes the content span the whole screen width.
		contentView.setMinimumWidth(context.resources.displayMetrics.widthPixels)
		setContentView(contentView)
		val lp=window!!.attributes
		lp.width=WindowManager.LayoutParams.MATCH_PARENT //设宽度
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT
		lp.gravity=Gravity.BOTTOM
		window!!.attributes=lp
		//设置动画
		window!!.setWindowAnimations(R.style.menu_animation)//添加动画
		// Adding the title before the items gives it tag 0, so the reported item positions start
		// at 0.
		if(title!=null)
		{
			bottomMenu.addMenuTitle(title)
		}
		for(item in items)
		{
			bottomMenu.addItem(item)
		}
		// The dialog dismisses before the caller's callback receives the view and the
		// title-adjusted position.
		bottomMenu.action{view,action-> this.dismiss() ;clickBlock?.invoke(view,action)}
		// Cancel only dismisses and never invokes clickBlock.
		bottomMenu.btnCanecl.setOnClickListener { dismiss() }
	}
}
