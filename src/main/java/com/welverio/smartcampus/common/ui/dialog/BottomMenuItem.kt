/*
 * A Parcelable menu entry with text and an optional color and size. Each nullable field is written
 * as an int flag, 1 or 0, followed by its value only when the flag is 1. createFromParcel reads
 * the text, flags and values in exactly that order, so the two must stay matched.
 */
package com.welverio.smartcampus.common.ui.dialog

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class BottomMenuItem(val text:CharSequence,var textColor:Int?=null,var textSize:Float?=null):Parcelable
{
	companion object
	{
		@JvmField
		val CREATOR:Parcelable.Creator<BottomMenuItem> =Creator()
	}

	class Creator:Parcelable.Creator<BottomMenuItem>
	{
		/**
		 * Kotlin evaluates arguments left to right, so each flag is read before its value.
		 */
		override fun createFromParcel(`in`:Parcel)=BottomMenuItem(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(`in`),if(`in`.readInt()==0) null else `in`.readInt(),if(`in`.readInt()==0) null else `in`.readFloat())

		override fun newArray(size:Int)=arrayOfNulls<BottomMenuItem?>(size)
	}

	override fun describeContents()=0

	override fun writeToParcel(dest:Parcel,flags:Int)
	{
		TextUtils.writeToParcel(text,dest,0)
		if(textColor!=null)
		{
			dest.writeInt(1)
			dest.writeInt(textColor!!)
		}else dest.writeInt(0)
		if(textSize!=null)
		{
			dest.writeInt(1)
			dest.writeFloat(textSize!!)
		}else dest.writeInt(0)
	}
}
