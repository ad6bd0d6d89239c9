package com.welverio.smartcampus.apps.vote

import com.welverio.smartcampus.common.base.PreviewActivity

/**
 * The publishing screen's image preview is the app's PreviewActivity.
 */
typealias ImagePreviewActivity = PreviewActivity
