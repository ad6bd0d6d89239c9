/*
 * Keeps a list together with a record of its most recent change: a type code, a start position and
 * the number of affected items. Each mutator edits dataSet and then overwrites type, positionStart
 * and itemCount, so the record has to be read right after one change and before the next one. A
 * single removed item is kept for getRemovedData, and only callers set or clear the dirty flag.
 */
package com.welverio.smartcampus.common.base.old

import com.welverio.smartcampus.common.extensions.remove
import com.welverio.smartcampus.common.extensions.removeContinuous
import com.welverio.smartcampus.common.extensions.removeRange

data class ListResult<T>(
    var positionStart: Int = 0,
    var itemCount: Int = 0,
    private var type: Int = TYPE_REFRESH,
    val dataSet: MutableList<T> = mutableListOf(),
    var id: Long = 0,
    private var dirty: Boolean = false
) {

    fun isRefresh(): Boolean {
        return type == TYPE_REFRESH
    }

    fun isRemove(): Boolean {
        return type == TYPE_REMOVE
    }

    fun isMove(): Boolean {
        return type == TYPE_MOVE
    }

    fun isChange(): Boolean {
        return type == TYPE_CHANGE
    }

    fun isInsert(): Boolean {
        return type == TYPE_INSERT
    }

    fun isDirty(): Boolean {
        return dirty
    }

    /**
     * Always answers true.
     */
    fun setDirty(): Boolean {
        dirty = true
        return true
    }

    fun reset() {
        dataSet.clear()
        type = TYPE_REFRESH
        setClean()
    }

    fun setRefresh() {
        type = TYPE_REFRESH
    }

    fun setClean() {
        dirty = false
    }

    fun getInsertedData(): List<T> {
        // The end is clamped to the list size. E.g. with 5 items, inserting a list of 3 gives
        // start 5 and count 3, and this returns indices 5 to 7.
        return dataSet.subList(positionStart, (positionStart + itemCount).coerceAtMost(dataSet.size))
    }

    fun getRemovedData(): T? {
        return mCacheData
    }

    private var mCacheData: T? = null

    fun refreshData(data: List<T>) {
        dataSet.clear()
        dataSet.addAll(data)
        positionStart = 0
        itemCount = data.size
        type = TYPE_REFRESH
    }

    /**
     * Removes the first equal element that indexOf finds and records a one-item removal at its
     * index.
     */
    fun removeData(data: T): Boolean {
        val index = dataSet.indexOf(data)
        if (index != -1) {
            mCacheData = dataSet.removeAt(index)
            setRemoved(index)
            return true
        }
        return false
    }

    fun updateData(predicate: (T) -> Boolean, action: (T) -> Unit): Boolean {
        // Only the first matching element is changed and reported.
        dataSet.forEachIndexed { index, t ->
            if (predicate(t)) {
                action(t)
                setChanged(index)
                return true
            }
        }
        return false
    }


    fun updateContinuous(predicate: (T) -> Boolean, action: (T) -> Unit): Boolean {
        return continuousOperate(predicate, action) { start, count ->
            type = TYPE_CHANGE
            positionStart = start
            itemCount = count
        }
    }

    /**
     * Adds a tapped item to the selection once; the list is published either way.
     */
    fun addClickedDataSet(data: T): Boolean {
        if (!dataSet.contains(data)) insertData(data)
        return true
    }

    fun insertData(data: T) {
        insertData(dataSet.size, data)
    }

    fun insertData(index: Int, data: T) {
        type = TYPE_INSERT
        positionStart = index
        itemCount = 1
        dataSet.add(index, data)
    }

    fun insertData(data: List<T>) {
        type = TYPE_INSERT
        positionStart = dataSet.size
        dataSet.addAll(data)
        itemCount = data.size
    }

    private fun setRemoved(index: Int) {
        type = TYPE_REMOVE
        positionStart = index
        itemCount = 1
    }

    fun removeData(startPos: Int, count: Int) {
        dataSet.removeRange(startPos, count)
        type = TYPE_REMOVE
        positionStart = startPos
        itemCount = count
    }

    fun removeContinuous(predicate: (T) -> Boolean): Boolean {
        var index = 0
        var count = 0
        // The callback counts every report and keeps the last value it was given, which becomes
        // the start position.
        dataSet.removeContinuous(predicate) {
            count++
            index = it
        }
        return if (count != 0) {
            type = TYPE_REMOVE
            positionStart = index
            itemCount = count
            true
        } else false
    }

    private fun continuousOperate(
        predicate: (T) -> Boolean,
        action: (T) -> Unit = {},
        result: (Int, Int) -> Unit
    ): Boolean {
        var count = 0
        var lastIndex = -1
        // Finds the first run of adjacent matches and stops at the first miss after it. E.g.
        // matches at 2, 3, 4 and 7 give count 3 and lastIndex 4, so result(2, 3) is called and
        // index 7 is left untouched.
        for (i in dataSet.indices) {
            when {
                predicate(dataSet[i]) -> {
                    action(dataSet[i])
                    count++
                    lastIndex = i
                }
                lastIndex != -1 -> break
            }
        }
        return when {
            lastIndex != -1 -> {
                result(lastIndex + 1 - count, count)
                true
            }
            else -> false
        }
    }

    fun removeData(predicate: (T) -> Boolean): T? {
        dataSet.forEachIndexed { index, t ->
            if (predicate(t)) {
                // Returning right after removeAt stops the loop from walking over the shortened
                // list.
                mCacheData = dataSet.removeAt(index)
                setRemoved(index)
                return t
            }
        }
        return null
    }

    fun removeIf(predicate: (T) -> Boolean): Boolean {
        // Unlike the other removals, this leaves type and the positions as they were.
        return  dataSet.remove(predicate)
    }

    /**
     * count defaults to one, which matches the single-item change recorded by updateData.
     */
    fun setChanged(position: Int, count: Int = 1) {
        type = TYPE_CHANGE
        positionStart = position
        itemCount = count
    }

}
