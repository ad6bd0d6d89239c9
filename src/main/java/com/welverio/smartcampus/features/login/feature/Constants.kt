/*
 * Shared string keys for login and registration data, a gallery request code, and integer codes
 * for login results, registration results and account status.
 */
package com.welverio.smartcampus.features.login.feature

const val KEY_USE_CACHE = "use_cache"
const val KEY_ACCOUNT = "account"
const val KEY_PASSWORD = "password"
const val GALLERY_REQUEST_CODE = 9999
const val KEY_REGISTER = "is_register"
const val KEY_SUPPLEMENT = "supplement_register"
const val KEY_DA_ZHI = "dazhiyunxiao"
const val KEY_USER = "user"
const val KEY_SCHOOL_ID = "school_id"

const val LOGIN_STATUS_SUCCESS = 4

const val LOGIN_STATUS_FAILED = 5

const val REGISTER_SUCCESS = 6

const val REGISTER_FAILED = 7

const val ACCOUNT_STATUS_UNREGISTERED = 0

const val ACCOUNT_STATUS_SUPPLEMENT_REGISTERED = 1

const val ACCOUNT_STATUS_REGISTERED = 2

const val KEY_PPP = "ppp"
