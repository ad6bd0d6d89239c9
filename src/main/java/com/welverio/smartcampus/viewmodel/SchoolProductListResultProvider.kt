/*
 * A function object that builds Boolean LiveData for school product list results.
 */
package com.welverio.smartcampus.viewmodel

import androidx.lifecycle.MutableLiveData

//SchoolProductList结果的LiveData
object SchoolProductListResultProvider : () -> MutableLiveData<Boolean> {
    /**
     * Each invocation creates a fresh instance with no value set, and nothing is cached.
     */
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
