/*
 * Holds one app-wide optional callback taking nullable class and homework ids.
 */
package com.welverio.smartcampus.features.message.list

object HomeWorkManager {

    var clickCommitListener: ((classId: Int?, homeworkId: Int?) -> Unit)? = null

}
