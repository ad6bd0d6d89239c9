/*
 * Event carrying the id of a deleted group; the id may be null.
 */
package com.welverio.smartcampus.common.event

class DeleteGroupEvent(var groupId: String? = null)
