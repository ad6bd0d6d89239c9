/*
 * Empty marker event without fields; its class alone identifies the signal.
 */
package com.welverio.smartcampus.common.event

class RefreshDynamicEvent
