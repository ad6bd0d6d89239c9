/*
 * Keys for reading an added child's name and relation from a result intent.
 */
package com.welverio.smartcampus.contacts.feature.students

const val KEY_CHILD_NAME = "child_name"
const val KEY_RELATION = "relation"
