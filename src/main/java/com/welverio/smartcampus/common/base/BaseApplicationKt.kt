/*
 * Tag under which the disk log adapter writes its CSV entries.
 */
package com.welverio.smartcampus.common.base

const val LOG_TAG = "SmartCampus"
