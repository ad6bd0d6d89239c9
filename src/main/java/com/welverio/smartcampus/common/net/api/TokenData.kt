/*
 * Holds a nullable userId as its only field.
 */
package com.welverio.smartcampus.common.net.api

data class TokenData(var userId: Long?)
