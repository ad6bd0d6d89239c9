package com.welverio.smartcampus.features.mine

/**
 * Top-level constant, so every file in this package sees it as TAG.
 */
const val TAG: String = "MyFaceActivity"
