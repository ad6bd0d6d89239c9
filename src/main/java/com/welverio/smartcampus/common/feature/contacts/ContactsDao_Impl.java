/*
 * Implements ContactsDao without any queries, keeping only the RoomDatabase passed to the
 * constructor.
 */
package com.welverio.smartcampus.common.feature.contacts;

import androidx.room.RoomDatabase;

@SuppressWarnings("unchecked")
public final class ContactsDao_Impl implements ContactsDao {
  private final RoomDatabase __db;

  public ContactsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
