/*
 * Collects why the user is leaving. Choosing a radio option enables and recolors the next button,
 * and shows the free-text field only for the other option. Tapping next stores the reason text
 * under key_delete_account_reason through SPUtils, then opens the warning step through
 * goToNextFragment. checkedId carries the choice from the group listener to getReason.
 */
package com.welverio.smartcampus.features.login.feature.delete

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.features.DEL_ACCOUNT_WARNING
import unnamed.gone
import unnamed.visible

class ReasonFragment : BaseFragment() {

    /**
     * Last checked radio id, copied in by the group listener; stays 0 until the first choice.
     */
    var checkedId: Int = 0

    override fun onGetLayoutId(): Int = R.layout.fragment_delete_account_reason

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.next_button).setOnClickListener {
            // Stores the resolved text, not the radio id.
            SPUtils.putString(
                "key_delete_account_reason",
                getReason()
            )
            goToNextFragment(DEL_ACCOUNT_WARNING)
        }
        requireView().findViewById<RadioGroup>(R.id.reason_group)
            .setOnCheckedChangeListener { group, checkedId ->
                requireView().findViewById<TextView>(R.id.next_button).isEnabled = true
                requireView().findViewById<TextView>(R.id.next_button)
                    .setTextColor(resources.getColor(R.color._33))
                if (checkedId == R.id.reason_other) {
                    requireView().findViewById<EditText>(R.id.reason_other_text).visible()
                } else {
                    requireView().findViewById<EditText>(R.id.reason_other_text).gone()
                }
                // The lambda parameter shadows the field, so the field is reached through this.
                this.checkedId = checkedId
            }
    }

    /**
     * Maps the four fixed options to their string resources; anything else, including 0, falls to
     * the typed-text branch.
     */
    private fun getReason(): String = when (checkedId) {
        R.id.reason_duplicate -> getString(R.string.delete_account_reason_duplicate)
        R.id.reason_experience -> getString(R.string.delete_account_reason_experience)
        R.id.reason_graduate -> getString(R.string.delete_account_reason_graduate)
        R.id.reason_replace -> getString(R.string.delete_account_reason_replace)
        // "Other": use the typed text, or the generic label when nothing was typed
        else -> if (requireView().findViewById<EditText>(R.id.reason_other_text).text.isEmpty()) {
            getString(R.string.delete_account_reason_other)
        } else {
            requireView().findViewById<EditText>(R.id.reason_other_text).text.toString()
        }
    }

}
