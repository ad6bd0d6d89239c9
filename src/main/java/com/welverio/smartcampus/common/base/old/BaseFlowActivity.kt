/*
 * Adds helpers to BaseActivity that find or create fragments through Sq by class and tag, with the
 * tag defaulting to the class's canonical name. push passes a fragment to addCompatFragment.
 */
package com.welverio.smartcampus.common.base.old

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import prototypez.github.io.sq.Sq

//=================================================Old================================================================

open class BaseFlowActivity : BaseActivity() {

    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> findOrCreateFragment(
        clazz: Class<T>,
        tag: String
    ): T {
        // The key is the given tag; the cast back to T is unchecked.
        return Sq.findOrCreateFragment(
            clazz,
            this as AppCompatActivity,
            tag
        ) as T
    }

    fun <T : Fragment> findOrCreateFragment(
        clazz: Class<T>
    ): T {
        // The class's canonical name serves as the tag, so each class maps to one shared fragment
        // instance.
        val tag = clazz.canonicalName
        return findOrCreateFragment(clazz, tag)
    }

    fun push(
        fragment: Fragment
    ) {
        // Only the fragment is passed, so the tag and back stack arguments take the defaults
        // declared by BaseActivityCompat.
        addCompatFragment(fragment)
    }


}
