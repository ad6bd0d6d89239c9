/*
 * Shows a settings screen. Each row opens its own activity, the cache row shows and clears the
 * cache size, and the logout row signs the user out. CampusExecutor.lift takes a work lambda and a
 * second lambda that gets its result for the label. Logout clears the stored token and user info
 * only after the server call succeeds, then calls ActivityHelper.reLogin.
 */
package com.welverio.smartcampus.features.mine

import android.os.Bundle
import android.view.View
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ActivityHelper
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.interactor.CampusExecutor
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.utils.DataCleanManager
import kotlinx.android.synthetic.main.fragment_settings.*

class SettingsFragment : BaseFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        securityTv.setOnClickListener { RouterHelper.startActivity(this, SecurityActivity::class.java) }
        calculateCacheSize()
        // The label is set straight to "0K" instead of calling calculateCacheSize again.
        cacheLl.setOnClickListener { CampusExecutor.lift({ DataCleanManager.clearAllCache(requireContext()) }, { cacheTv.text = "0K" }) }
        feedbackTv.setOnClickListener { RouterHelper.startActivity(this, FeedBackActivity::class.java) }
        permissionTv.setOnClickListener { RouterHelper.startActivity(this, PermissionActivity::class.java) }
        aboutTv.setOnClickListener { RouterHelper.startActivity(this, AboutActivity::class.java) }
        logoutTv.setOnClickListener {
            GlobalApiHolder.newApi.logout().compose(applyLife())
                    .subscribe(SimpleSubscriber(context, {
                        SPUtils.putString("key_user_token", "")
                        SPUtils.putString("key_user_info", "")
                        ActivityHelper.reLogin()
                    }, { showToast(it.message) }))
        }
    }

    override fun onGetLayoutId() = R.layout.fragment_settings

    // Called from onViewCreated, so the size is read again each time the view is rebuilt.
    private fun calculateCacheSize() {
        CampusExecutor.lift({ DataCleanManager.getTotalCacheSize(requireContext()) }, { cacheTv.text = it })
    }
}
