/*
 * Request code under which capture results reach onActivityResult.
 */
package com.welverio.smartcampus.common.base

const val REQUEST_CODE_CAPTURE = 24
