/*
 * Declares an empty event class with no fields or behavior.
 */
package com.welverio.smartcampus.contacts.feature.group_2_0.event

class SelectUserEvent
