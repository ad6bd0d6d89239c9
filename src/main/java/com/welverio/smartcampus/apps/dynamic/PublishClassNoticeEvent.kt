/*
 * Empty class with no fields; only its type carries meaning.
 */
package com.welverio.smartcampus.apps.dynamic

class PublishClassNoticeEvent
