/*
 * The request code that ILogin.ensureLogin uses when the caller passes none.
 */
package com.welverio.smartcampus.common.proxy

const val LOGIN_REQUEST_CODE = 123
