/*
 * Event carrying a single untyped, nullable payload in its any property.
 */
package com.welverio.smartcampus.common.event

class RefreshHomeWorkEvnet(var any: Any?)
