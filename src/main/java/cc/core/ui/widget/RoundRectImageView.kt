/*
 * Declares an empty class with no supertype or members.
 */
package cc.core.ui.widget

class RoundRectImageView
