/*
 * Declares an empty event class with no fields or behaviour.
 */
package com.welverio.smartcampus.features.message.list

class RefreshClassWorkEvent
