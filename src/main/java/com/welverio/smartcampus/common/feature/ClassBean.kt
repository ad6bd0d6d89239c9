package com.welverio.smartcampus.common.feature

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 本地缓存的班级; no DAO query reads this table.
 */
@Entity
data class ClassBean(@PrimaryKey val id: Long)
