package com.wellarel.code.network

/**
 * Header name kept lowercase, as HTTP header names are case-insensitive.
 */
const val ENCODING = "content-encoding"
