package com.welverio.smartcampus.parent.mine

/**
 * Kept as one constant so every use matches the same text exactly.
 */
private const val CUSTOM_RELATION = "自定义"
