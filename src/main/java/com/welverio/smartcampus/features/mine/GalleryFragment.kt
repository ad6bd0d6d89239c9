/*
 * Gallery fragment whose only behaviour is supplying the shared list layout.
 */
package com.welverio.smartcampus.features.mine

import com.wellarel.code.base.BaseFragment
import com.welverio.smartcampus.R

//相册
class GalleryFragment : BaseFragment() {
    override fun onGetLayoutId(): Int {
        return R.layout.fragment_base_list2
    }
}
