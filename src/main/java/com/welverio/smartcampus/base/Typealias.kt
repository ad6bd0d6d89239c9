/*
 * Declares RefreshListener, a callback type that takes no arguments and returns nothing.
 */
package com.welverio.smartcampus.base

typealias RefreshListener = () -> Unit
