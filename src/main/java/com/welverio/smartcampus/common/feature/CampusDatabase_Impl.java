/*
 * Room database implementation with three tables, UserToken, TeacherBean and ParentBean, at schema
 * version 4. createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and validates
 * those tables. The identity hash written to room_master_table is compared on each open to detect
 * a schema mismatch. createInvalidationTracker watches the same three tables, and clearAllTables
 * empties them in one transaction. The three DAO getters use this instance as their lock; each
 * creates its DAO once and returns that same object on every later call.
 */
package com.welverio.smartcampus.common.feature;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.welverio.smartcampus.common.feature.contacts.ContactsDao;
import com.welverio.smartcampus.common.feature.contacts.ContactsDao_Impl;
import com.welverio.smartcampus.common.feature.dynamic.DynamicDao;
import com.welverio.smartcampus.common.feature.dynamic.DynamicDao_Impl;
import com.welverio.smartcampus.common.feature.user.UserDao;
import com.welverio.smartcampus.common.feature.user.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CampusDatabase_Impl extends CampusDatabase {
  // Cached DAOs are volatile, so a DAO assigned inside the synchronized block is fully visible to
  // threads that read it without taking the lock.
  private volatile ContactsDao _contactsDao;

  private volatile UserDao _userDao;

  private volatile DynamicDao _dynamicDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 passed to Delegate is the schema version, and the two strings after the delegate are
    // the identity hash and the legacy hash that RoomOpenHelper checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL markings and primary keys here must match the Column flags in
        // validateMigration, or a migrated database fails validation; UserToken is keyed by token,
        // so a second row with the same token conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserToken` (`imToken` TEXT, `imUserId` TEXT, `account` TEXT NOT NULL, `agentid` INTEGER NOT NULL, `ruserId` INTEGER NOT NULL, `authority` INTEGER NOT NULL, `subAuthority` TEXT, `token` TEXT NOT NULL, `userId` INTEGER, `username` TEXT, `schoolName` TEXT, `schoolId` INTEGER, `avatarUrl` TEXT, `active` INTEGER NOT NULL, PRIMARY KEY(`token`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TeacherBean` (`gradeId` TEXT NOT NULL, `createTime` TEXT NOT NULL, `schoolName` TEXT NOT NULL, `schoolId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, `isAdmin` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ParentBean` (`classId` INTEGER NOT NULL, `studentId` INTEGER NOT NULL, `name` TEXT NOT NULL, `relation` TEXT NOT NULL, `schoolName` TEXT NOT NULL, `state` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // room_master_table holds a single row under a fixed id that stores the identity hash, so
        // a later open can tell whether the schema on disk matches this class.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"162a29fd5fe599ff176544572bbdc869\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table remains, and createAllTables
        // overwrites its row with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `UserToken`");
        _db.execSQL("DROP TABLE IF EXISTS `TeacherBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ParentBean`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks registered on the database builder and may be null, in
        // which case no callback runs.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored first, then the invalidation tracker is initialized on it,
        // and only after that are callbacks notified, so they run against a ready instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // on disk after a migration. The last Column argument is the column's position in the
        // primary key, with 0 meaning not part of it, so token is the only key column of
        // UserToken.
        final HashMap<String, TableInfo.Column> _columnsUserToken = new HashMap<String, TableInfo.Column>(14);
        _columnsUserToken.put("imToken", new TableInfo.Column("imToken", "TEXT", false, 0));
        _columnsUserToken.put("imUserId", new TableInfo.Column("imUserId", "TEXT", false, 0));
        _columnsUserToken.put("account", new TableInfo.Column("account", "TEXT", true, 0));
        _columnsUserToken.put("agentid", new TableInfo.Column("agentid", "INTEGER", true, 0));
        _columnsUserToken.put("ruserId", new TableInfo.Column("ruserId", "INTEGER", true, 0));
        _columnsUserToken.put("authority", new TableInfo.Column("authority", "INTEGER", true, 0));
        _columnsUserToken.put("subAuthority", new TableInfo.Column("subAuthority", "TEXT", false, 0));
        _columnsUserToken.put("token", new TableInfo.Column("token", "TEXT", true, 1));
        _columnsUserToken.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0));
        _columnsUserToken.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsUserToken.put("schoolName", new TableInfo.Column("schoolName", "TEXT", false, 0));
        _columnsUserToken.put("schoolId", new TableInfo.Column("schoolId", "INTEGER", false, 0));
        _columnsUserToken.put("avatarUrl", new TableInfo.Column("avatarUrl", "TEXT", false, 0));
        _columnsUserToken.put("active", new TableInfo.Column("active", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserToken = new TableInfo("UserToken", _columnsUserToken, _foreignKeysUserToken, _indicesUserToken);
        final TableInfo _existingUserToken = TableInfo.read(_db, "UserToken");
        // Any difference in columns, types, nullability, keys or indices fails the open, and the
        // message carries both the expected and the found description.
        if (! _infoUserToken.equals(_existingUserToken)) {
          throw new IllegalStateException("Migration didn't properly handle UserToken(com.welverio.smartcampus.common.feature.user.response.UserToken).\n"
                  + " Expected:\n" + _infoUserToken + "\n"
                  + " Found:\n" + _existingUserToken);
        }
        // TeacherBean is checked the same way as UserToken, with userId as its only key column.
        final HashMap<String, TableInfo.Column> _columnsTeacherBean = new HashMap<String, TableInfo.Column>(8);
        _columnsTeacherBean.put("gradeId", new TableInfo.Column("gradeId", "TEXT", true, 0));
        _columnsTeacherBean.put("createTime", new TableInfo.Column("createTime", "TEXT", true, 0));
        _columnsTeacherBean.put("schoolName", new TableInfo.Column("schoolName", "TEXT", true, 0));
        _columnsTeacherBean.put("schoolId", new TableInfo.Column("schoolId", "INTEGER", true, 0));
        _columnsTeacherBean.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsTeacherBean.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsTeacherBean.put("isAdmin", new TableInfo.Column("isAdmin", "INTEGER", true, 0));
        _columnsTeacherBean.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTeacherBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTeacherBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTeacherBean = new TableInfo("TeacherBean", _columnsTeacherBean, _foreignKeysTeacherBean, _indicesTeacherBean);
        final TableInfo _existingTeacherBean = TableInfo.read(_db, "TeacherBean");
        if (! _infoTeacherBean.equals(_existingTeacherBean)) {
          throw new IllegalStateException("Migration didn't properly handle TeacherBean(com.welverio.smartcampus.common.feature.user.response.TeacherBean).\n"
                  + " Expected:\n" + _infoTeacherBean + "\n"
                  + " Found:\n" + _existingTeacherBean);
        }
        // ParentBean follows the same pattern, again keyed only by userId.
        final HashMap<String, TableInfo.Column> _columnsParentBean = new HashMap<String, TableInfo.Column>(7);
        _columnsParentBean.put("classId", new TableInfo.Column("classId", "INTEGER", true, 0));
        _columnsParentBean.put("studentId", new TableInfo.Column("studentId", "INTEGER", true, 0));
        _columnsParentBean.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsParentBean.put("relation", new TableInfo.Column("relation", "TEXT", true, 0));
        _columnsParentBean.put("schoolName", new TableInfo.Column("schoolName", "TEXT", true, 0));
        _columnsParentBean.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsParentBean.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParentBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParentBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParentBean = new TableInfo("ParentBean", _columnsParentBean, _foreignKeysParentBean, _indicesParentBean);
        final TableInfo _existingParentBean = TableInfo.read(_db, "ParentBean");
        if (! _infoParentBean.equals(_existingParentBean)) {
          throw new IllegalStateException("Migration didn't properly handle ParentBean(com.welverio.smartcampus.common.feature.user.response.ParentBean).\n"
                  + " Expected:\n" + _infoParentBean + "\n"
                  + " Found:\n" + _existingParentBean);
        }
      }
    }, "162a29fd5fe599ff176544572bbdc869", "e806687d44f169ed0bf7c6ff92da7eb3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration decides which SQLite helper implementation is
    // built, and the configured name selects the database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these three tables notify the observers registered for them.
    return new InvalidationTracker(this, "UserToken", "TeacherBean", "ParentBean");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all; if one throws, endTransaction in the
      // finally block rolls them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserToken`");
      _db.execSQL("DELETE FROM `TeacherBean`");
      _db.execSQL("DELETE FROM `ParentBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs even after a failure. A full WAL checkpoint moves committed pages into the main
      // file, and then VACUUM shrinks it. VACUUM cannot run inside a transaction, so the
      // inTransaction check skips it while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ContactsDao createContactsDao() {
    // Uses double-checked locking: the unsynchronized read serves the common case, and the second
    // null check inside the lock stops two racing threads from building two DAO instances.
    if (_contactsDao != null) {
      return _contactsDao;
    } else {
      synchronized(this) {
        if(_contactsDao == null) {
          _contactsDao = new ContactsDao_Impl(this);
        }
        return _contactsDao;
      }
    }
  }

  @Override
  public UserDao createLoginDao() {
    // Uses the same double-checked pattern as createContactsDao, caching a UserDao_Impl.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public DynamicDao createDynamicDao() {
    // Uses the same double-checked pattern, caching a DynamicDao_Impl that shares this database
    // instance.
    if (_dynamicDao != null) {
      return _dynamicDao;
    } else {
      synchronized(this) {
        if(_dynamicDao == null) {
          _dynamicDao = new DynamicDao_Impl(this);
        }
        return _dynamicDao;
      }
    }
  }
}
