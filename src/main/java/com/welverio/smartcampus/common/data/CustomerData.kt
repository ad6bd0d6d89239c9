/*
 * Holds a contact phone number paired with a URL.
 */
package com.welverio.smartcampus.common.data

data class CustomerData(val phone: String, val url: String)
