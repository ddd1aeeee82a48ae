/*
 * Stores and reads group chat messages as GroupChatsMsg rows in one SQLite table, using the Room
 * database passed to the constructor. Writes use one shared insertion adapter and two reusable
 * update statements, and each write runs inside its own transaction. Reads build a
 * RoomSQLiteQuery, walk the cursor and copy every column onto new GroupChatsMsg objects. Attch is
 * the only field that passes through Converters, in both directions, so stored values must
 * round-trip through Converters.fromArrayLisr and Converters.fromString. getPendingQueues lists a
 * row while SentToServer is 'N', and updateCompletedQueueByID removes it from that set by writing
 * 'Y' together with a new _id.
 */
package com.milevel.camu.mycamuapp.persistence;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.milevel.camu.mycamuapp.models.GroupChatsMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public method blocks the calling thread and first asserts that it is not inside a
 * suspending transaction. Results are plain lists or objects read once, so a caller must query
 * again after a write to see the change.
 */
@SuppressWarnings("unchecked")
public final class GroupChatMessageDao_Impl implements GroupChatMessageDao {
  /**
   * The database that all statements and queries run against; it also supplies the begin, success
   * and end calls that wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Binds all fifteen GroupChatsMsg fields in the same order as the INSERT column list. Adding or
   * moving a column means changing both createQuery and bind together.
   */
  private final EntityInsertionAdapter<GroupChatsMsg> __insertionAdapterOfGroupChatsMsg;

  /**
   * Held for the life of the DAO and reused across updateCompletedQueueByID calls through acquire
   * and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCompletedQueueStatement;

  /**
   * Held for the life of the DAO and reused across updateLocalFilePathByMsgID calls through
   * acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLocalFilePathStatement;

  /**
   * Only constructs the helper objects; each one takes its SQL text from its own createQuery
   * override.
   */
  public GroupChatMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupChatsMsg = new EntityInsertionAdapter<GroupChatsMsg>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a message whose id was never set is inserted
        // without an explicit id, while any other id is written as given. Because of OR REPLACE, a
        // row that would break a uniqueness rule of the table is deleted and replaced, and the
        // insert does not fail.
        return "INSERT OR REPLACE INTO `GroupChatsMsg` (`id`,`date`,`_id`,`Msg`,`CrBy`,`SndTyp`,`CrAt`,`SntBy`,`SntImId`,`SntTm`,`SndID`,`GrpID`,`Attch`,`SentToServer`,`localFilePath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupChatsMsg value) {
        // id is a primitive long and is always bound; the query's nullif handles the value 0, not
        // this code.
        stmt.bindLong(1, value.id);
        // Each nullable String field is bound as SQL NULL when it is null, because bindString
        // rejects a null value.
        if (value.date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.date);
        }
        if (value._id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value._id);
        }
        if (value.Msg == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Msg);
        }
        if (value.CrBy == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.CrBy);
        }
        if (value.SndTyp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.SndTyp);
        }
        if (value.CrAt == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.CrAt);
        }
        if (value.SntBy == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.SntBy);
        }
        if (value.SntImId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.SntImId);
        }
        if (value.SntTm == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.SntTm);
        }
        if (value.SndID == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.SndID);
        }
        if (value.GrpID == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.GrpID);
        }
        // Attch is stored as the String that Converters.fromArrayLisr returns, and a null result
        // is written as NULL. Every reader in this class turns the stored text back with
        // Converters.fromString.
        final String _tmp = Converters.fromArrayLisr(value.Attch);
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        if (value.SentToServer == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.SentToServer);
        }
        if (value.localFilePath == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.localFilePath);
        }
      }
    };
    this.__preparedStmtOfUpdateCompletedQueueStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new _id and the second is the row's id, so
        // updateCompletedQueueByID binds in SQL order, not in its parameter order. Setting
        // sentToServer to 'Y' is what removes the row from getPendingQueues.
        final String _query = "update groupchatsmsg set sentToServer='Y', _id = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocalFilePathStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only localFilePath; binding NULL clears the column.
        final String _query = "update groupchatsmsg set localFilePath=? where id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one message in its own transaction. If the insert throws,
   * setTransactionSuccessful is skipped, and endTransaction in finally rolls the insert back.
   */
  @Override
  public void addMsgToGrp(final GroupChatsMsg msg) {
    // Throws if called inside a suspending transaction, because this method blocks.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupChatsMsg.insert(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs exactly the same insert-or-replace steps as addMsgToGrp, in a separate transaction.
   */
  @Override
  public void addMsg(final GroupChatsMsg msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupChatsMsg.insert(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Finds the row whose id equals qID and sets its _id to the given value and sentToServer to 'Y'.
   * qID is bound as text against the id column. If no row matches, nothing changes and no error is
   * raised, because the update count is not checked.
   */
  @Override
  public void updateCompletedQueueByID(final String qID, final String _id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCompletedQueueStatement.acquire();
    // Index 1 is the SET value for _id, so it is bound before qID even though qID is the first
    // parameter.
    int _argIndex = 1;
    if (_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _id);
    }
    _argIndex = 2;
    if (qID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, qID);
    }
    // The statement is fully bound before the transaction opens; the transaction wraps only the
    // execute.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the shared statement even when the update throws, so the next
      // call can reuse the cached statement.
      __preparedStmtOfUpdateCompletedQueueStatement.release(_stmt);
    }
  }

  /**
   * Sets localFilePath on the row whose id equals qID. Here qID is a long, bound with bindLong,
   * unlike the String qID in updateCompletedQueueByID. An id with no matching row changes nothing.
   */
  @Override
  public void updateLocalFilePathByMsgID(final long qID, final String filePath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalFilePathStatement.acquire();
    int _argIndex = 1;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 2;
    // The file path fills placeholder 1 and the id fills placeholder 2, following the order in the
    // SQL.
    _stmt.bindLong(_argIndex, qID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLocalFilePathStatement.release(_stmt);
    }
  }

  /**
   * Returns at most the 100 highest-id messages of one group, newest first, and skips rows with a
   * NULL SndID. When nothing matches, the result is an empty list, never null. A null GrpID binds
   * NULL, and GrpID = NULL is never true in SQL, so it also gives an empty list.
   */
  @Override
  public List<GroupChatsMsg> getAllMsg(final String GrpID) {
    final String _sql = "select * from groupchatsmsg where GrpID = ? and SndID is not null order by id desc limit 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (GrpID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, GrpID);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is closed and the query is released in finally, whether mapping succeeds or
    // throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column position is looked up by name once, before the loop. A missing column throws
      // here instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "Msg");
      final int _cursorIndexOfCrBy = CursorUtil.getColumnIndexOrThrow(_cursor, "CrBy");
      final int _cursorIndexOfSndTyp = CursorUtil.getColumnIndexOrThrow(_cursor, "SndTyp");
      final int _cursorIndexOfCrAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CrAt");
      final int _cursorIndexOfSntBy = CursorUtil.getColumnIndexOrThrow(_cursor, "SntBy");
      final int _cursorIndexOfSntImId = CursorUtil.getColumnIndexOrThrow(_cursor, "SntImId");
      final int _cursorIndexOfSntTm = CursorUtil.getColumnIndexOrThrow(_cursor, "SntTm");
      final int _cursorIndexOfSndID = CursorUtil.getColumnIndexOrThrow(_cursor, "SndID");
      final int _cursorIndexOfGrpID = CursorUtil.getColumnIndexOrThrow(_cursor, "GrpID");
      final int _cursorIndexOfAttch = CursorUtil.getColumnIndexOrThrow(_cursor, "Attch");
      final int _cursorIndexOfSentToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "SentToServer");
      final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
      // Sized from the cursor's row count, which the 100-row limit keeps small.
      final List<GroupChatsMsg> _result = new ArrayList<GroupChatsMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupChatsMsg _item;
        _item = new GroupChatsMsg();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item._id = _cursor.getString(_cursorIndexOf_id);
        _item.Msg = _cursor.getString(_cursorIndexOfMsg);
        _item.CrBy = _cursor.getString(_cursorIndexOfCrBy);
        _item.SndTyp = _cursor.getString(_cursorIndexOfSndTyp);
        _item.CrAt = _cursor.getString(_cursorIndexOfCrAt);
        _item.SntBy = _cursor.getString(_cursorIndexOfSntBy);
        _item.SntImId = _cursor.getString(_cursorIndexOfSntImId);
        _item.SntTm = _cursor.getString(_cursorIndexOfSntTm);
        _item.SndID = _cursor.getString(_cursorIndexOfSndID);
        _item.GrpID = _cursor.getString(_cursorIndexOfGrpID);
        // Attch is rebuilt from its stored text by Converters.fromString, the reverse of the
        // conversion the insertion adapter applies.
        _item.Attch = Converters.fromString(_cursor.getString(_cursorIndexOfAttch));
        _item.SentToServer = _cursor.getString(_cursorIndexOfSentToServer);
        _item.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Pages back through a group's history. In SQLite, LIMIT ?,100 reads the first value as an
   * offset, so noOfMsgs is the number of newest rows to skip. With noOfMsgs = 100 the method
   * returns rows 101 to 200 in descending id order. With 0 it returns the same first page as
   * getAllMsg, except that rows with a NULL SndID are included here.
   */
  @Override
  public List<GroupChatsMsg> getNextMsg(final String GrpID, final int noOfMsgs) {
    final String _sql = "select * from groupchatsmsg where GrpID = ? order by id desc limit ?,100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (GrpID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, GrpID);
    }
    _argIndex = 2;
    // Bound as a long to the offset placeholder; the page size stays fixed at 100.
    _statement.bindLong(_argIndex, noOfMsgs);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "Msg");
      final int _cursorIndexOfCrBy = CursorUtil.getColumnIndexOrThrow(_cursor, "CrBy");
      final int _cursorIndexOfSndTyp = CursorUtil.getColumnIndexOrThrow(_cursor, "SndTyp");
      final int _cursorIndexOfCrAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CrAt");
      final int _cursorIndexOfSntBy = CursorUtil.getColumnIndexOrThrow(_cursor, "SntBy");
      final int _cursorIndexOfSntImId = CursorUtil.getColumnIndexOrThrow(_cursor, "SntImId");
      final int _cursorIndexOfSntTm = CursorUtil.getColumnIndexOrThrow(_cursor, "SntTm");
      final int _cursorIndexOfSndID = CursorUtil.getColumnIndexOrThrow(_cursor, "SndID");
      final int _cursorIndexOfGrpID = CursorUtil.getColumnIndexOrThrow(_cursor, "GrpID");
      final int _cursorIndexOfAttch = CursorUtil.getColumnIndexOrThrow(_cursor, "Attch");
      final int _cursorIndexOfSentToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "SentToServer");
      final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
      final List<GroupChatsMsg> _result = new ArrayList<GroupChatsMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupChatsMsg _item;
        _item = new GroupChatsMsg();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item._id = _cursor.getString(_cursorIndexOf_id);
        _item.Msg = _cursor.getString(_cursorIndexOfMsg);
        _item.CrBy = _cursor.getString(_cursorIndexOfCrBy);
        _item.SndTyp = _cursor.getString(_cursorIndexOfSndTyp);
        _item.CrAt = _cursor.getString(_cursorIndexOfCrAt);
        _item.SntBy = _cursor.getString(_cursorIndexOfSntBy);
        _item.SntImId = _cursor.getString(_cursorIndexOfSntImId);
        _item.SntTm = _cursor.getString(_cursorIndexOfSntTm);
        _item.SndID = _cursor.getString(_cursorIndexOfSndID);
        _item.GrpID = _cursor.getString(_cursorIndexOfGrpID);
        _item.Attch = Converters.fromString(_cursor.getString(_cursorIndexOfAttch));
        _item.SentToServer = _cursor.getString(_cursorIndexOfSentToServer);
        _item.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the group's message with the highest id, or null when the group has no rows or GrpID
   * is null.
   */
  @Override
  public GroupChatsMsg getLastMessage(final String GrpID) {
    final String _sql = "select * from groupchatsmsg where GrpID = ? order by id desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (GrpID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, GrpID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "Msg");
      final int _cursorIndexOfCrBy = CursorUtil.getColumnIndexOrThrow(_cursor, "CrBy");
      final int _cursorIndexOfSndTyp = CursorUtil.getColumnIndexOrThrow(_cursor, "SndTyp");
      final int _cursorIndexOfCrAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CrAt");
      final int _cursorIndexOfSntBy = CursorUtil.getColumnIndexOrThrow(_cursor, "SntBy");
      final int _cursorIndexOfSntImId = CursorUtil.getColumnIndexOrThrow(_cursor, "SntImId");
      final int _cursorIndexOfSntTm = CursorUtil.getColumnIndexOrThrow(_cursor, "SntTm");
      final int _cursorIndexOfSndID = CursorUtil.getColumnIndexOrThrow(_cursor, "SndID");
      final int _cursorIndexOfGrpID = CursorUtil.getColumnIndexOrThrow(_cursor, "GrpID");
      final int _cursorIndexOfAttch = CursorUtil.getColumnIndexOrThrow(_cursor, "Attch");
      final int _cursorIndexOfSentToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "SentToServer");
      final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
      final GroupChatsMsg _result;
      // moveToFirst returns false only on an empty result, and that is the only case in which null
      // is returned.
      if(_cursor.moveToFirst()) {
        _result = new GroupChatsMsg();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.date = _cursor.getString(_cursorIndexOfDate);
        _result._id = _cursor.getString(_cursorIndexOf_id);
        _result.Msg = _cursor.getString(_cursorIndexOfMsg);
        _result.CrBy = _cursor.getString(_cursorIndexOfCrBy);
        _result.SndTyp = _cursor.getString(_cursorIndexOfSndTyp);
        _result.CrAt = _cursor.getString(_cursorIndexOfCrAt);
        _result.SntBy = _cursor.getString(_cursorIndexOfSntBy);
        _result.SntImId = _cursor.getString(_cursorIndexOfSntImId);
        _result.SntTm = _cursor.getString(_cursorIndexOfSntTm);
        _result.SndID = _cursor.getString(_cursorIndexOfSndID);
        _result.GrpID = _cursor.getString(_cursorIndexOfGrpID);
        _result.Attch = Converters.fromString(_cursor.getString(_cursorIndexOfAttch));
        _result.SentToServer = _cursor.getString(_cursorIndexOfSentToServer);
        _result.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads only the id column of the group's newest row. When the group has no messages, callers
   * get 0, not null or an exception.
   */
  @Override
  public long getLastMessageID(final String GrpID) {
    final String _sql = "select id from groupchatsmsg where GrpID = ? order by id desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (GrpID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, GrpID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // Index 0 is correct because the query selects a single column.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every message whose sentToServer is 'N', across all groups. There is no ORDER BY, so
   * rows come back in whatever order SQLite yields. Rows holding NULL or any other value in that
   * column are left out. With no matches the result is an empty list.
   */
  @Override
  public List<GroupChatsMsg> getPendingQueues() {
    // sentToServer matches the SentToServer column because SQLite column names are not
    // case-sensitive; the same holds for the table name groupchatsmsg against GroupChatsMsg.
    final String _sql = "select * from groupchatsmsg where sentToServer = 'N'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "Msg");
      final int _cursorIndexOfCrBy = CursorUtil.getColumnIndexOrThrow(_cursor, "CrBy");
      final int _cursorIndexOfSndTyp = CursorUtil.getColumnIndexOrThrow(_cursor, "SndTyp");
      final int _cursorIndexOfCrAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CrAt");
      final int _cursorIndexOfSntBy = CursorUtil.getColumnIndexOrThrow(_cursor, "SntBy");
      final int _cursorIndexOfSntImId = CursorUtil.getColumnIndexOrThrow(_cursor, "SntImId");
      final int _cursorIndexOfSntTm = CursorUtil.getColumnIndexOrThrow(_cursor, "SntTm");
      final int _cursorIndexOfSndID = CursorUtil.getColumnIndexOrThrow(_cursor, "SndID");
      final int _cursorIndexOfGrpID = CursorUtil.getColumnIndexOrThrow(_cursor, "GrpID");
      final int _cursorIndexOfAttch = CursorUtil.getColumnIndexOrThrow(_cursor, "Attch");
      final int _cursorIndexOfSentToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "SentToServer");
      final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
      // Each row is mapped field by field in the same way as in getAllMsg, so a change to
      // GroupChatsMsg's columns must be made in every reader.
      final List<GroupChatsMsg> _result = new ArrayList<GroupChatsMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupChatsMsg _item;
        _item = new GroupChatsMsg();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item._id = _cursor.getString(_cursorIndexOf_id);
        _item.Msg = _cursor.getString(_cursorIndexOfMsg);
        _item.CrBy = _cursor.getString(_cursorIndexOfCrBy);
        _item.SndTyp = _cursor.getString(_cursorIndexOfSndTyp);
        _item.CrAt = _cursor.getString(_cursorIndexOfCrAt);
        _item.SntBy = _cursor.getString(_cursorIndexOfSntBy);
        _item.SntImId = _cursor.getString(_cursorIndexOfSntImId);
        _item.SntTm = _cursor.getString(_cursorIndexOfSntTm);
        _item.SndID = _cursor.getString(_cursorIndexOfSndID);
        _item.GrpID = _cursor.getString(_cursorIndexOfGrpID);
        _item.Attch = Converters.fromString(_cursor.getString(_cursorIndexOfAttch));
        _item.SentToServer = _cursor.getString(_cursorIndexOfSentToServer);
        _item.localFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing the query in finally lets RoomSQLiteQuery reuse it for later acquire calls, even
      // when mapping throws.
      _statement.release();
    }
  }
}
