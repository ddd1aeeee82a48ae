/*
 * Supplies Room with an open helper that creates, drops and validates the single GroupChatsMsg
 * table. It also builds the invalidation tracker for that table and hands out one lazily made
 * GroupChatMessageDao. Room calls createOpenHelper and createInvalidationTracker while building
 * the database.
 */
package com.milevel.camu.mycamuapp.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Written by hand in the form room-compiler 2.2.x gives (no annotation processor runs in this
 * build); Room.databaseBuilder finds it by the name AppDatabase_Impl. The table matches the
 * columns GroupChatMessageDao_Impl reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Must agree with onValidateSchema: id is the auto-incrementing integer key and every other
  // column is nullable TEXT. Changing one without the other makes validation fail on open.
  private static final String CREATE_GROUP_CHATS_MSG = "CREATE TABLE IF NOT EXISTS `GroupChatsMsg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `_id` TEXT, `Msg` TEXT, `CrBy` TEXT, `SndTyp` TEXT, `CrAt` TEXT, `SntBy` TEXT, `SntImId` TEXT, `SntTm` TEXT, `SndID` TEXT, `GrpID` TEXT, `Attch` TEXT, `SentToServer` TEXT, `localFilePath` TEXT)";

  private volatile GroupChatMessageDao _groupChatMessageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; a later schema needs a higher number here and a migration, or opening an
    // existing file fails.
    final RoomOpenHelper.Delegate _openCallback = new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(CREATE_GROUP_CHATS_MSG);
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `GroupChatsMsg`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database in RoomDatabase before the tracker is started on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected table: id as the NOT NULL primary key at position 1, plus 14 nullable text
        // columns with no key position, 15 entries in all.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(15);
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        String[] textColumns = {"date", "_id", "Msg", "CrBy", "SndTyp", "CrAt", "SntBy", "SntImId", "SntTm", "SndID", "GrpID", "Attch", "SentToServer", "localFilePath"};
        for (String name : textColumns) {
          _columns.put(name, new TableInfo.Column(name, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        final TableInfo _info = new TableInfo("GroupChatsMsg", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "GroupChatsMsg");
        // Any difference in columns, types, nullability or keys returns a failed result showing
        // both tables, and Room then refuses to open the database.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupChatsMsg(com.milevel.camu.mycamuapp.models.GroupChatsMsg).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    };
    // RoomOpenHelper stores these two identity strings in the file and checks them on later opens.
    final SupportSQLiteOpenHelper.Callback _callback = new RoomOpenHelper(configuration, _openCallback, "3b1f9c6a2d7e4f0a8c5b1e2d9f6a7c40", "8e2a4c6f1b3d5e7a9c0b2d4f6a8c1e3b");
    final SupportSQLiteOpenHelper.Configuration _config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_callback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_config);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GroupChatsMsg");
  }

  @Override
  public void clearAllTables() {
    // Room's thread check, which honours the allowMainThreadQueries setting made in AppDatabase.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `GroupChatsMsg`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves the delete into the main file, then VACUUM shrinks the file;
      // VACUUM cannot run inside a transaction, hence the check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GroupChatMessageDao groupChatMessageDao() {
    // The volatile field lets the fast path skip locking. The second check inside synchronized
    // makes racing callers share one GroupChatMessageDao_Impl.
    if (_groupChatMessageDao != null) {
      return _groupChatMessageDao;
    } else {
      synchronized (this) {
        if (_groupChatMessageDao == null) {
          _groupChatMessageDao = new GroupChatMessageDao_Impl(this);
        }
        return _groupChatMessageDao;
      }
    }
  }
}
