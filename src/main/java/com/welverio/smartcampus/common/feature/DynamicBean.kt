package com.welverio.smartcampus.common.feature

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 本地缓存的班级动态; no DAO query reads this table.
 */
@Entity
data class DynamicBean(@PrimaryKey val id: Long)
