package com.welverio.smartcampus.common.feature

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 本地缓存的通讯录联系人; no DAO query reads this table.
 */
@Entity
data class ContactsBean(@PrimaryKey val id: Long)
