package com.welverio.smartcampus.common.mine

import android.view.View
import android.widget.TextView
import com.welverio.smartcampus.R
import com.welverio.smartcampus.web.H5

// Switches the H5 environment between "dev" and "stage" and shows the new value.
private class H5EnvToggleListener(
    private val fragment: CMineSettingsFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any value other than "dev", including unset ones, switches to "dev".
        H5.ENV = if (H5.ENV == "dev") "stage" else "dev"
        fragment.requireView().findViewById<TextView>(R.id.h5_env_text).text = H5.ENV
    }
}
