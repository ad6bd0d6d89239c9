/*
 * An empty class with no state or behavior.
 */
package com.welverio.smartcampus.common.dynamic

class CDynamicListHelper {
}
