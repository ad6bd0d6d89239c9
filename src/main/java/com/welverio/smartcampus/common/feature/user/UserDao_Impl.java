/*
 * Saves and reads three kinds of user record, UserToken, TeacherBean and ParentBean, in a Room
 * database. The constructor builds one insertion adapter per entity. Each adapter pairs an INSERT
 * OR REPLACE statement with a bind method that copies getter values into numbered placeholders.
 * The insert methods run their adapter inside a transaction that commits only if the insert
 * succeeds. The query methods walk a Cursor column by column and rebuild entities through their
 * constructors. disableUserToken and getActiveUser both rely on the active column: the first
 * clears it on every flagged row, and the second returns the row where it is 1.
 */
package com.welverio.smartcampus.common.feature.user;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welverio.smartcampus.common.feature.user.response.Converters;
import com.welverio.smartcampus.common.feature.user.response.ParentBean;
import com.welverio.smartcampus.common.feature.user.response.TeacherBean;
import com.welverio.smartcampus.common.feature.user.response.UserToken;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  /**
   * Database that every adapter, the shared statement and every query below run against; it is set
   * once here and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Pairs the UserToken INSERT SQL with its bind step; insertUserToken is its only caller.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserToken;

  /**
   * Insert adapter for TeacherBean rows, used only by insertTeacherInfo.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTeacherBean;

  /**
   * Insert adapter for ParentBean rows, used only by insertParentInfo.
   */
  private final EntityInsertionAdapter __insertionAdapterOfParentBean;

  /**
   * UPDATE statement used only by disableUserToken; each acquire must be matched by a release so
   * the statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDisableUserToken;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserToken = new EntityInsertionAdapter<UserToken>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes SQLite delete an existing row that collides on a unique or
        // primary key and write this one in its place, so re-inserting a row with an existing key
        // overwrites it instead of raising a constraint error. The column order here fixes the
        // placeholder indexes 1 to 14 used in bind.
        return "INSERT OR REPLACE INTO `UserToken`(`imToken`,`imUserId`,`account`,`agentid`,`ruserId`,`authority`,`subAuthority`,`token`,`userId`,`username`,`schoolName`,`schoolId`,`avatarUrl`,`active`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserToken value) {
        // Each nullable string gets either bindNull or bindString, because Android's statement
        // bindString rejects a null value; the index must match the column's position in the
        // INSERT list.
        if (value.getImToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getImToken());
        }
        if (value.getImUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImUserId());
        }
        if (value.getAccount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccount());
        }
        // Columns 4 to 6 are bound directly with bindLong and have no null branch, unlike the
        // string columns around them.
        stmt.bindLong(4, value.getAgentid());
        stmt.bindLong(5, value.getRuserId());
        stmt.bindLong(6, value.getAuthority());
        final String _tmp;
        // SQLite cannot store a list, so Converters.fromList turns subAuthority into one string,
        // which goes to column 7; a null result is stored as NULL. The read methods reverse this
        // with Converters.fromString.
        _tmp = Converters.fromList(value.getSubAuthority());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.getToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getToken());
        }
        // userId and schoolId are nullable numbers, so a null becomes SQL NULL rather than a
        // number; the read methods check isNull to get null back.
        if (value.getUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getUserId());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUsername());
        }
        if (value.getSchoolName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSchoolName());
        }
        if (value.getSchoolId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getSchoolId());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAvatarUrl());
        }
        final int _tmp_1;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; disableUserToken and
        // getActiveUser compare against these exact values.
        _tmp_1 = value.getActive() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
      }
    };
    this.__insertionAdapterOfTeacherBean = new EntityInsertionAdapter<TeacherBean>(__db) {
      @Override
      public String createQuery() {
        // TeacherBean upsert; its eight placeholders map one-to-one to bind indexes 1 to 8 in the
        // listed column order.
        return "INSERT OR REPLACE INTO `TeacherBean`(`gradeId`,`createTime`,`schoolName`,`schoolId`,`id`,`name`,`isAdmin`,`userId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TeacherBean value) {
        if (value.getGradeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGradeId());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreateTime());
        }
        if (value.getSchoolName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSchoolName());
        }
        // schoolId and id are bound with bindLong and have no null branch; only the three string
        // columns can become NULL.
        stmt.bindLong(4, value.getSchoolId());
        stmt.bindLong(5, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        // isAdmin() already yields a number and is stored as is, not converted from a boolean the
        // way UserToken.active is.
        stmt.bindLong(7, value.isAdmin());
        stmt.bindLong(8, value.getUserId());
      }
    };
    this.__insertionAdapterOfParentBean = new EntityInsertionAdapter<ParentBean>(__db) {
      @Override
      public String createQuery() {
        // ParentBean upsert with seven columns. classId, studentId, state and userId are bound
        // without null checks; name, relation and schoolName have them.
        return "INSERT OR REPLACE INTO `ParentBean`(`classId`,`studentId`,`name`,`relation`,`schoolName`,`state`,`userId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParentBean value) {
        stmt.bindLong(1, value.getClassId());
        stmt.bindLong(2, value.getStudentId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getRelation() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRelation());
        }
        if (value.getSchoolName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSchoolName());
        }
        stmt.bindLong(6, value.getState());
        stmt.bindLong(7, value.getUserId());
      }
    };
    this.__preparedStmtOfDisableUserToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the flag on every active row in one statement. With no active row it changes
        // nothing and does not fail. Afterwards getActiveUser returns null until a token with
        // active true is inserted.
        String _query = "UPDATE UserToken SET active = 0 WHERE active = 1";
        return _query;
      }
    };
  }

  @Override
  public void insertUserToken(UserToken tokens) {
    // setTransactionSuccessful is reached only if insert returns. If insert throws, that call is
    // skipped and endTransaction in finally rolls the insert back instead of committing it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserToken.insert(tokens);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTeacherInfo(TeacherBean bean) {
    // Same commit-or-rollback pattern as insertUserToken.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTeacherBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertParentInfo(ParentBean bean) {
    // Same commit-or-rollback pattern as insertUserToken.
    __db.beginTransaction();
    try {
      __insertionAdapterOfParentBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void disableUserToken() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDisableUserToken.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count returned here is discarded; callers cannot tell whether any row was
      // active.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDisableUserToken.release(_stmt);
    }
  }

  @Override
  public UserToken getActiveUser() {
    // active = 1 matches only rows that were stored with active true.
    final String _sql = "SELECT * FROM UserToken WHERE active = 1";
    // Passing 0 arguments matches the query having no placeholders; release in finally returns the
    // query object to Room's pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column is looked up by name once, before any row is read, so SELECT * works whatever
      // the table's physical column order is. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is missing.
      final int _cursorIndexOfImToken = _cursor.getColumnIndexOrThrow("imToken");
      final int _cursorIndexOfImUserId = _cursor.getColumnIndexOrThrow("imUserId");
      final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
      final int _cursorIndexOfAgentid = _cursor.getColumnIndexOrThrow("agentid");
      final int _cursorIndexOfRuserId = _cursor.getColumnIndexOrThrow("ruserId");
      final int _cursorIndexOfAuthority = _cursor.getColumnIndexOrThrow("authority");
      final int _cursorIndexOfSubAuthority = _cursor.getColumnIndexOrThrow("subAuthority");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("schoolName");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("schoolId");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatarUrl");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      final UserToken _result;
      // Only the first row is read. If several rows are active, which one comes back is not fixed,
      // because the query has no ORDER BY. With no row the result is null, so callers must handle
      // a missing active user.
      if(_cursor.moveToFirst()) {
        final String _tmpImToken;
        _tmpImToken = _cursor.getString(_cursorIndexOfImToken);
        final String _tmpImUserId;
        _tmpImUserId = _cursor.getString(_cursorIndexOfImUserId);
        final String _tmpAccount;
        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        final int _tmpAgentid;
        _tmpAgentid = _cursor.getInt(_cursorIndexOfAgentid);
        final int _tmpRuserId;
        _tmpRuserId = _cursor.getInt(_cursorIndexOfRuserId);
        final int _tmpAuthority;
        _tmpAuthority = _cursor.getInt(_cursorIndexOfAuthority);
        final List<Integer> _tmpSubAuthority;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSubAuthority);
        // Converts the stored string back into the list that fromList produced on insert.
        _tmpSubAuthority = Converters.fromString(_tmp);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final Long _tmpUserId;
        // isNull is checked first so that a NULL userId becomes a null Long rather than whatever
        // getLong yields for NULL; schoolId below follows the same rule.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        final Long _tmpSchoolId;
        if (_cursor.isNull(_cursorIndexOfSchoolId)) {
          _tmpSchoolId = null;
        } else {
          _tmpSchoolId = _cursor.getLong(_cursorIndexOfSchoolId);
        }
        final String _tmpAvatarUrl;
        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        // Any nonzero value reads as true: a stored 1 gives true and 0 gives false.
        _tmpActive = _tmp_1 != 0;
        // Arguments follow the order of the INSERT column list; if UserToken's constructor
        // changes, this call must change with it.
        _result = new UserToken(_tmpImToken,_tmpImUserId,_tmpAccount,_tmpAgentid,_tmpRuserId,_tmpAuthority,_tmpSubAuthority,_tmpToken,_tmpUserId,_tmpUsername,_tmpSchoolName,_tmpSchoolId,_tmpAvatarUrl,_tmpActive);
      } else {
        _result = null;
      }
      // The value is returned from inside try, and finally still closes the cursor and releases
      // the statement afterwards.
      return _result;
    } finally {
      // Runs on both the return path and the exception path, so no cursor is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserToken> getUserTokenList() {
    // Reads every row, active or not, in no guaranteed order.
    final String _sql = "SELECT * FROM UserToken";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfImToken = _cursor.getColumnIndexOrThrow("imToken");
      final int _cursorIndexOfImUserId = _cursor.getColumnIndexOrThrow("imUserId");
      final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
      final int _cursorIndexOfAgentid = _cursor.getColumnIndexOrThrow("agentid");
      final int _cursorIndexOfRuserId = _cursor.getColumnIndexOrThrow("ruserId");
      final int _cursorIndexOfAuthority = _cursor.getColumnIndexOrThrow("authority");
      final int _cursorIndexOfSubAuthority = _cursor.getColumnIndexOrThrow("subAuthority");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("schoolName");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("schoolId");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatarUrl");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      // Capacity is taken from the row count. An empty table yields an empty list, never null.
      final List<UserToken> _result = new ArrayList<UserToken>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext reaches row one first and returns
      // false after the last row. Mapping each row works the same way as in getActiveUser.
      while(_cursor.moveToNext()) {
        final UserToken _item;
        final String _tmpImToken;
        _tmpImToken = _cursor.getString(_cursorIndexOfImToken);
        final String _tmpImUserId;
        _tmpImUserId = _cursor.getString(_cursorIndexOfImUserId);
        final String _tmpAccount;
        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        final int _tmpAgentid;
        _tmpAgentid = _cursor.getInt(_cursorIndexOfAgentid);
        final int _tmpRuserId;
        _tmpRuserId = _cursor.getInt(_cursorIndexOfRuserId);
        final int _tmpAuthority;
        _tmpAuthority = _cursor.getInt(_cursorIndexOfAuthority);
        final List<Integer> _tmpSubAuthority;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSubAuthority);
        _tmpSubAuthority = Converters.fromString(_tmp);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        final Long _tmpSchoolId;
        if (_cursor.isNull(_cursorIndexOfSchoolId)) {
          _tmpSchoolId = null;
        } else {
          _tmpSchoolId = _cursor.getLong(_cursorIndexOfSchoolId);
        }
        final String _tmpAvatarUrl;
        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_1 != 0;
        _item = new UserToken(_tmpImToken,_tmpImUserId,_tmpAccount,_tmpAgentid,_tmpRuserId,_tmpAuthority,_tmpSubAuthority,_tmpToken,_tmpUserId,_tmpUsername,_tmpSchoolName,_tmpSchoolId,_tmpAvatarUrl,_tmpActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TeacherBean queryTeacherInfo(long userId) {
    // userId is bound to the single placeholder, and acquire's count of 1 matches that one
    // question mark.
    final String _sql = "SELECT * FROM TeacherBean WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGradeId = _cursor.getColumnIndexOrThrow("gradeId");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("schoolName");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("schoolId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsAdmin = _cursor.getColumnIndexOrThrow("isAdmin");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final TeacherBean _result;
      // Returns the first matching row or null, as getActiveUser does.
      if(_cursor.moveToFirst()) {
        final String _tmpGradeId;
        _tmpGradeId = _cursor.getString(_cursorIndexOfGradeId);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        final int _tmpSchoolId;
        // Unlike UserToken's numeric columns, schoolId, id, isAdmin and userId here are read with
        // getInt into plain ints, so there is no null case for them.
        _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpIsAdmin;
        _tmpIsAdmin = _cursor.getInt(_cursorIndexOfIsAdmin);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        // Arguments follow the column order of the TeacherBean INSERT.
        _result = new TeacherBean(_tmpGradeId,_tmpCreateTime,_tmpSchoolName,_tmpSchoolId,_tmpId,_tmpName,_tmpIsAdmin,_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ParentBean queryParentInfo(long userId) {
    // Same lookup by userId as queryTeacherInfo, with one bound placeholder.
    final String _sql = "SELECT * FROM ParentBean WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfStudentId = _cursor.getColumnIndexOrThrow("studentId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRelation = _cursor.getColumnIndexOrThrow("relation");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("schoolName");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final ParentBean _result;
      if(_cursor.moveToFirst()) {
        final int _tmpClassId;
        _tmpClassId = _cursor.getInt(_cursorIndexOfClassId);
        final long _tmpStudentId;
        // studentId is read as a long, while classId, state and userId are read as ints.
        _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpRelation;
        _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        // Arguments follow the column order of the ParentBean INSERT; no row gives null.
        _result = new ParentBean(_tmpClassId,_tmpStudentId,_tmpName,_tmpRelation,_tmpSchoolName,_tmpState,_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and releases the query on both the return path and the exception path.
      _cursor.close();
      _statement.release();
    }
  }
}
