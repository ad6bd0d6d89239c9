/*
 * Immutable value object grouping a url string with userName and sname strings.
 */
package com.welverio.smartcampus.web

data class H5RequestDownApp(val url: String, val userName: String, val sname: String)
