package com.welverio.smartcampus.contacts.feature.adapter

/**
 * An EventBus message that asks face and student lists to reload; content is only a tag.
 */
class EventBusCarrier(val content: String)
