/*
 * Holds one process-wide callback that is told a hasPublish flag; HomeWorkActivity registers it.
 */
package com.welverio.smartcampus.homework

object HasPublish {

    var hasPublishListener : ((hasPublish: Boolean) -> Unit)? = null

}
