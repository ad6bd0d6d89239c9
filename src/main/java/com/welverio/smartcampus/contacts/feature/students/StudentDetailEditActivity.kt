package com.welverio.smartcampus.contacts.feature.students

/**
 * Bundle key for whether the student has a registered face.
 */
const val HAVE_FACE = "have_face"
