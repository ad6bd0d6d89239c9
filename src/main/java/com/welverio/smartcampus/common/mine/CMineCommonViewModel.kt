/*
 * Backs the shared profile screen: it reads the account, nickname and avatar from LoginUser,
 * uploads a new avatar, and reports or clears the cache size. Background work goes through
 * CampusExecutor.lift, whose first lambda produces a value that is passed to the second. Results
 * reach the UI through cacheResult, uploadAvatarResult and errorResult.
 */
package com.welverio.smartcampus.common.mine

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.interactor.CampusExecutor
import com.welverio.smartcampus.common.utils.DataCleanManager
import com.welverio.smartcampus.common.utils.OssUtils
import com.welverio.smartcampus.common.utils.Utils

import top.zibin.luban.Luban

/**
 * Posted when the measured size is null and after every clear.
 */
private const val ZERO_KB = "0K"

class CMineCommonViewModel : ViewModel() {
    val errorResult: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val uploadAvatarResult: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val cacheResult: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun getAccountNumber(): String = LoginUser.getAccount()

    fun getNickName(): String = LoginUser.getNickName()

    /**
     * Only one path is uploaded, so the first remote URL is the avatar. Any upload failure posts
     * the code 1001 instead.
     */
    fun startUploadAvatar(path: String) =
            uploadFiles(listOf(path), {
                uploadAvatarResult.value = it[0]
            }, {
                errorResult.value = 1001
            })

    /**
     * A missing avatar becomes an empty string.
     */
    fun getAvatarUrl(): String = LoginUser.avatar() ?: ""

    fun saveCurrentParent() {
        LoginUser.saveCurrentParent()
    }

    fun saveCurrentTeacher() {
        LoginUser.saveCurrentTeacher()
    }

    fun startCalculateCache(context: Context) {
        CampusExecutor.lift({ DataCleanManager.getTotalCacheSize(context) }) { cacheResult.value = it ?: ZERO_KB }
    }

    fun startClearCache(context: Context) {
        CampusExecutor.lift({ DataCleanManager.clearAllCache(context) }) { cacheResult.value = ZERO_KB }
    }

    /**
     * Each local path is mapped to the file to upload: .mp4 paths, matched without regard to case,
     * pass through unchanged, and any other path is replaced by the first file Luban compresses
     * from it. The list keeps the input order and goes to OssUtils, which treats a null URL list
     * as a failure.
     */
    private fun uploadFiles(localPaths: List<String>, onSuccess: (List<String>) -> Unit, onFailure: () -> Unit) {
        CampusExecutor.lift({
            // Videos are uploaded as they are, images are compressed first
            localPaths.map {
                it.takeIf { it.endsWith(".mp4", true) }
                        ?: Luban.with(Utils.getContext()).load(it).get()[0].absolutePath
            }
        }) {
            OssUtils.uploadFiles(it) {
                val remoteUrls = it
                if (remoteUrls == null) {
                    onFailure()
                } else {
                    onSuccess.invoke(remoteUrls)
                }
            }
        }
    }
}
