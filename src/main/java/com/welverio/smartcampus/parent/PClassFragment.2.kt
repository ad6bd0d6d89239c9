package com.welverio.smartcampus.parent

/**
 * Public across the app, unlike the file-private index constants below.
 */
const val DEFAULT_PAGE_COUNT = 4
const val DEFAULT_DISPLAY = true
private const val INDEX_CLASS_NOTICE = 3
private const val INDEX_HOMEWORK = 2
private const val INDEX_FACE = 5
