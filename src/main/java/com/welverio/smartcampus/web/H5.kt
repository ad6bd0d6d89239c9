package com.welverio.smartcampus.web

import com.wellarel.code.utils.SPUtils

/**
 * 自定义和H5的协议文件
 * 存储着相关的参数信息
 */
object H5 {

    /**
     * H5 环境标识，如 stage、dev，保存在 SP 中
     */
    var ENV: String = SPUtils.sp.getString("key_h5_env", "dev") ?: "dev"
        set(value) {
            // Saved before the field so the choice persists; apply() writes asynchronously.
            SPUtils.sp.edit().putString("key_h5_env", value).apply()
            field = value
        }




}
