package com.welverio.smartcampus.apps.attendance

import android.content.Context
import android.view.LayoutInflater

/**
 * The inflater of any context, so adapters and dialogs holding only a Context can inflate rows.
 * An Activity's own layoutInflater member still wins where the receiver is an Activity.
 */
val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)
