/*
 * Launches the class stored in the companion for a result and passes that result once to the
 * stored callback. Callers must set aClass, and optionally onResult, before starting this
 * activity. Both are shared statics, so only one such launch can be pending at a time.
 */
package com.wellarel.code.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.wellarel.code.base.BaseActivity

class TransformActivity:BaseActivity() {
    companion object {
        var aClass: Class<*>? = null
        var onResult: ((data: Intent, isOK: Boolean) -> Any?)? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = Intent(this,aClass)
        startActivityForResult(intent,0,getIntent().extras)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        aClass = null
        onResult?.let {
            // A missing result Intent is replaced by an empty one, so the callback never receives
            // null.
            it.invoke(data ?: Intent(), resultCode == Activity.RESULT_OK)
            onResult = null
        }

    }
}
