package com.welverio.smartcampus.common.feature

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 本地缓存的年级; no DAO query reads this table.
 */
@Entity
data class GradeBean(@PrimaryKey val id: Long)
