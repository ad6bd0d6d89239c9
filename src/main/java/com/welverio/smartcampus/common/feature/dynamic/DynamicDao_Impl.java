/*
 * Implements DynamicDao without any queries, keeping only the RoomDatabase passed to the
 * constructor.
 */
package com.welverio.smartcampus.common.feature.dynamic;

import androidx.room.RoomDatabase;

@SuppressWarnings("unchecked")
public final class DynamicDao_Impl implements DynamicDao {
  private final RoomDatabase __db;

  public DynamicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
