/*
 * Shows a permission explanation dialog with two buttons, each of which runs its action and then
 * dismisses the dialog. Cancel runs cancelClick, which by default finishes the host Activity only
 * when cancelToFinish is true. Settings opens this app's system details page. Setting
 * permissionName fills in the message text.
 */
package com.welverio.smartcampus.common.feature.permission

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.extensions.getDisplayName

class PermissionDialog(context: Context) : Dialog(
    context, R.style.Dialog
) {

    private val permissionText = context.getString(R.string.permission_text)

    /**
     * The initializer writes the backing field directly, without the setter, so no view lookup
     * runs before setContentView. After a set, the property holds the formatted message, not the
     * raw name.
     */
    var permissionName: String = ""
        /**
         * The JVM setter is renamed so it does not clash in signature with setPermissionName
         * below.
         */
        @JvmName("putPermissionName") set(value) {
            val formatMsg = String.format(permissionText, value.getDisplayName())
            findViewById<TextView>(R.id.permission_content).text = formatMsg
            field = formatMsg
        }

    var cancelToFinish = true
        @JvmName("putCancelToFinish") set

    fun setPermissionName(name: String) {
        permissionName = name
    }

    fun setCancelToFinish(cancelToFinish: Boolean) {
        this.cancelToFinish = cancelToFinish
    }

    var cancelClick = {
        if (context is Activity && cancelToFinish) {
            context.finish()
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
     */
    private var settingsClick = {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.parse("package:$PACKAGE_NAME")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }


    init {
        setContentView(R.layout.dialog_permission)

        findViewById<TextView>(R.id.cancel_button).setOnClickListener {
            cancelClick()
            dismiss()
        }
        findViewById<TextView>(R.id.settings_button).setOnClickListener {
            settingsClick()
            dismiss()
        }
    }

}
