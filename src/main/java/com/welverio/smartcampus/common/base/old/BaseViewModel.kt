/*
 * Connects `Either` results to LiveData state that observers can watch. Failures go to `failure`,
 * request progress goes to `requestStatus`, and data goes into `ListResult` or `DetailResult`
 * holders. Most helpers pass through `Either.handle`, which updates the shared status before or
 * after running the caller's callback. The list and detail helpers read the current LiveData
 * value, or create one if there is none, change it, and assign it back so observers are notified.
 */
package com.welverio.smartcampus.common.base.old

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.CampusExecutor
import com.welverio.smartcampus.common.utils.OssUtils
import com.welverio.smartcampus.common.utils.Utils
import com.orhanobut.logger.Logger
import top.zibin.luban.Luban

open class BaseViewModel : ViewModel() {
    val logger = Logger.t(javaClass.simpleName)
    /**
     * Holds the latest failure from any `handle` call in this ViewModel.
     */
    var failure = MutableLiveData<Failure>()

    /**
     * One `RequestStatus` is shared by every request routed through `handle`, so several requests
     * in flight update the same object.
     */
    var requestStatus = MutableLiveData<RequestStatus>()

    /**
     * Looks through each LiveData's current `dataSet` in iteration order and returns the first
     * match. Holders with no value are skipped, and it returns null when nothing matches.
     */
    protected fun <T> Collection<MutableLiveData<ListResult<T>>>.findItem(predicate: (T) -> Boolean): T? {
        this.forEach {
            it.value?.dataSet?.forEach { item ->
                if (predicate(item))
                    return item
            }
        }
        return null
    }

    fun uploadFiles(paths: List<String>, onSuccess: (List<String>) -> Unit, onFailure: () -> Unit) {
        // The first lambda builds the list of local paths and the second hands that list to OSS.
        // The output keeps the input order, so "a.MP4" stays as given while "b.jpg" is replaced by
        // Luban's first output file.
        CampusExecutor.lift({
            val result = mutableListOf<String>()
            paths.forEach {
                var path = it
                // videos are uploaded as they are, images get compressed first
                if (!path.endsWith(".mp4", true)) {
                    path = Luban.with(Utils.getContext()).load(path).get()[0].absolutePath
                }
                result.add(path)
            }
            result
        }) {
            OssUtils.uploadFiles(it) {
                // A null result from `OssUtils` is treated as an upload failure.
                if (it == null) onFailure()
                else onSuccess.invoke(it)
            }
        }
    }

    private fun handleStatus(requestStatus: MutableLiveData<RequestStatus>, block: (RequestStatus) -> Unit) {
        // Reuses the existing status or starts a new one. Assigning it back notifies observers
        // even when the object is unchanged.
        val status = requestStatus.value ?: RequestStatus()
        block(status)
        requestStatus.value = status
    }

    protected fun <T> Either<Failure, T>.handle(onResult: (T) -> Unit, onFailure: () -> Unit = {}) {
        // The third lambda marks the request as in progress. On failure the status is marked
        // failed and completed before `failure` is published. On success, `onResult` runs first,
        // so the data is already in place when observers of the status react.
        this.either({
            handleStatus(requestStatus) {
                it.failed()
                if (!it.isCompleted()) {
                    it.complete()
                }
            }
            handleFailure(it, onFailure)
        }, {
            onResult(it)
            handleStatus(requestStatus) {
                it.success()
                if (!it.isCompleted()) {
                    it.complete()
                }
            }
        }, {
            handleStatus(requestStatus) {
                it.requesting()
            }
        })
    }

    protected fun <T> Either<Failure, T>.handle(onSuccess: (T) -> Unit) = handle(onSuccess, {})

    @JvmName("handleResource")
    fun <T> handle(resource: Either<Failure, T>, onSuccess: (T) -> Unit) = resource.handle(onSuccess)

    protected fun <T> handleLoadList(
        liveData: MutableLiveData<ListResult<T>>,
        resource: Either<Failure, List<T>>,
        refresh: Boolean,
        id: Long = 0
    ) {
        liveData.handle(resource) { it, data ->
            with(it) {
                // `setClean` runs before new data is added, and because the block returns true the
                // result is always published.
                setClean()
                this.id = id

                if (refresh) refreshData(data) else insertData(data)
            }
            true
        }
    }

    private fun handleFailure(failure: Failure, block: () -> Unit = {}) {
        // The caller's callback runs before the failure LiveData is set.
        block()
        handleFailure(failure)
    }

    protected fun handleFailure(failure: Failure) {
        this.failure.value = failure
    }

    fun <T, R> handleMapList(
        result: MutableLiveData<ListResult<R>>,
        resource: Either<Failure, T>,
        id: Long = 0,
        loadToEnd: Boolean = true,
        mapper: (T) -> List<R>
    ) {
        // The holder is captured before `handle`, but a newly created one is only published on
        // success.
        val value = result.value ?: ListResult<R>()
        resource.handle({
            value.setClean()
            value.id = id
            if (loadToEnd) {
                // When `loadToEnd` is true the list is replaced through `refreshData`; otherwise
                // `insertData` is used.
                value.refreshData(mapper(it))
            } else {
                value.insertData(mapper(it))
            }
            result.value = value
        })
    }

    fun <T, R> handleMapList2(
        result: MutableLiveData<ListResult<R>>,
        resource: Either<Failure, T>,
        id: Long = 0,
        refresh: Boolean = true,
        mapData: (T, List<R>) -> List<R>
    ) {
        val value = result.value ?: ListResult<R>()
        resource.handle({
            value.setClean()
            value.id = id
            if (refresh) {
                // `mapData` receives the current `dataSet` so it can merge the new result with
                // items already loaded.
                value.refreshData(mapData(it, value.dataSet))
            } else {
                value.insertData(mapData(it, value.dataSet))
            }
            result.value = value
        })
    }

    protected fun <T> handleDetail(
        detailResult: MutableLiveData<DetailResult<T>>,
        resource: Either<Failure, T>,
        id: Long,
        action: (T) -> Unit = {}
    ) {
        // On success the id and detail are set after `action` has run, and the holder is then
        // published.
        val status = detailResult.value ?: DetailResult<T>()
        resource.handle({
            status.id = id
            action(it)
            status.detail = it
            detailResult.value = status
        })
    }

    fun <T> MutableLiveData<ListResult<T>>.handle(
        resource: Either<Failure, List<T>>,
        action: (ListResult<T>, List<T>) -> Boolean
    ) {
        val listResult = this.value ?: ListResult<T>()
        resource.handle({ data ->
            if (action(listResult, data)) {
                this.value = listResult
            }
        })
    }

    /**
     * Does nothing if the LiveData has never held a value.
     */
    fun <T> MutableLiveData<ListResult<T>>.handleOrIgnore(action: (ListResult<T>) -> Boolean) {
        val listResult = this.value
        if (listResult != null) {
            if (action(listResult)) {
                this.value = listResult
            }
        }
    }

    fun <T> MutableLiveData<DetailResult<T>>.handleDetail(action: (DetailResult<T>) -> Unit) {
        val listResult = this.value
        if (listResult != null) {
            // If a value is present it is always published after `action` runs.
            action(listResult)
            this.value = listResult
        }
    }

    fun <T> MutableLiveData<ListResult<T>>.handle(action: (ListResult<T>) -> Boolean) {
        val listResult = this.value ?: ListResult<T>()
        if (action(listResult)) {
            this.value = listResult
        }
    }

    protected fun <T> handleList(
        result: MutableLiveData<ListResult<T>>,
        resource: Either<Failure, List<T>>,
        action: (ListResult<T>, List<T>) -> Boolean
    ) {
        val listResult = result.value ?: ListResult<T>()
        resource.handle({ data ->
            listResult.setClean()
            if (action(listResult, data)) {
                result.value = listResult
            }
        })
    }

    /**
     * 获取指定liveData<List>，若为空则创建一个liveData<List>
     */
    protected fun <K, T> getListLiveData(
        map: MutableMap<K, MutableLiveData<T>>,
        targetId: K
    ): MutableLiveData<T> {
        // The new LiveData is stored in the map, so later calls with the same key return this same
        // instance.
        return map[targetId] ?: MutableLiveData<T>().apply {
            map[targetId] = this
        }
    }
}
