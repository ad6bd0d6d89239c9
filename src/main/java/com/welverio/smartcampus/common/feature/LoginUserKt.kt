/*
 * Identity codes saved under "key_user_identity", matching userType values for parent and teacher.
 */
package com.welverio.smartcampus.common.feature

const val IDENTITY_PARENT = 3

const val IDENTITY_TEACHER = 2
