package com.obvetro.atendance.model

/**
 * One bottom tab: the fragment it shows, its title, and its icons when not selected and selected.
 */
data class TabFragmentBean(
    val clazz: Class<*>,
    val titleName: String,
    val normalIcon: Int,
    val selectIcon: Int
)
