/*
 * Stores identities in the identity table and push configurations in the DbPushConfiguration table
 * through Room. Writes go through prebuilt insertion adapters or shared statements that are
 * acquired, bound, run inside a transaction and released, so the compiled SQL is reused across
 * calls. Every identity read filters on category 1 and turns the JSON in the userProfile column
 * back into a UserProfile with the Converters instance. getConfigurationLiveData re-runs the same
 * identity query whenever Room reports a change to that table, and getConfiguration returns at
 * most one push configuration per connector.
 */
package com.dalrera.android.services.core.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dalrera.android.services.common.api.data.Identity;
import com.dalrera.android.services.common.api.data.UserProfile;
import com.dalrera.android.services.core.internal.data.DbPushConfiguration;
import com.dalrera.android.services.core.internal.data.db.IdentityEntity;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class IdentityPushDaoImpl implements PushConfigurationDao {
  /**
   * Every adapter and shared statement is built on this database, and each write method opens and
   * ends its transaction here.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IdentityEntity> __insertionAdapterOfIdentityEntity;

  private final EntityInsertionAdapter<DbPushConfiguration> __insertionAdapterOfDbPushConfiguration;

  private final EntityDeletionOrUpdateAdapter<IdentityEntity> __deletionAdapterOfIdentityEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConfiguration;

  private final SharedSQLiteStatement __preparedStmtOfDeletePushConfiguration;

  private final SharedSQLiteStatement __preparedStmtOfUpdateConfigurationsEnabled;

  private final SharedSQLiteStatement __preparedStmtOfUpdateConfigurationTimestamp;

  /**
   * Converters turns a UserProfile into JSON text for the userProfile column, and turns that text
   * back into a UserProfile when rows are read.
   */
  private final Converters __converters = new Converters();

  public IdentityPushDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the five IdentityEntity fields to the placeholders in column order. With INSERT OR
    // REPLACE, a row that conflicts on a unique or primary key replaces the stored row instead of
    // aborting the insert.
    this.__insertionAdapterOfIdentityEntity = new EntityInsertionAdapter<IdentityEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `identity` (`category`,`type`,`userId`,`isNetworkAuthenticated`,`userProfile`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, IdentityEntity value) {
        stmt.bindLong(1, value.category);
        stmt.bindLong(2, value.type);
        stmt.bindString(3, value.userId);
        // SQLite has no boolean type, so the flag is stored as 1 or 0, and readers treat any
        // non-zero value as true.
        final int _tmp = value.isNetworkAuthenticated ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // A null JSON result is bound as SQL NULL, because bindString on Android rejects a null
        // argument.
        String _tmp_1 = __converters.userProfileToJson(value.userProfile);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
      }
    };
    // The connector is always bound as a string, while token and push id fall back to NULL when
    // they are absent.
    this.__insertionAdapterOfDbPushConfiguration = new EntityInsertionAdapter<DbPushConfiguration>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `DbPushConfiguration` (`push_configuration_connector`,`push_configuration_token`,`push_configuration_system_enabled`,`push_id`,`upload_timestamp`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DbPushConfiguration value) {
        stmt.bindString(1, value.getConnectorIdentifier());
        if (value.getClientToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientToken());
        }
        final int _tmp = value.getSystemNotificationEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getPushId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPushId());
        }
        stmt.bindLong(5, value.getUploadTimeStamp());
      }
    };
    // A row is matched for deletion on category, type and userId together.
    this.__deletionAdapterOfIdentityEntity = new EntityDeletionOrUpdateAdapter<IdentityEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `identity` WHERE `category` = ? AND `type` = ? AND `userId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, IdentityEntity value) {
        stmt.bindLong(1, value.category);
        stmt.bindLong(2, value.type);
        stmt.bindString(3, value.userId);
      }
    };
    // Removes every identity of one category; the category is bound on each call.
    this.__preparedStmtOfDeleteConfiguration = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM identity where category=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePushConfiguration = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbPushConfiguration";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateConfigurationsEnabled = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This statement deletes nothing. It sets the enabled flag on
        // every row whose flag differs, and the caller gets back the number of rows changed.
        final String _query = "UPDATE DbPushConfiguration SET push_configuration_system_enabled=? WHERE push_configuration_system_enabled != ?";
        return _query;
      }
    };
    // Sets the upload timestamp on the rows whose connector matches. The first placeholder is the
    // timestamp and the second is the connector.
    this.__preparedStmtOfUpdateConfigurationTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DbPushConfiguration SET upload_timestamp=? where push_configuration_connector=?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Identity> getAllIdentities() {
    final String _sql = "SELECT * from identity where category=1";
    // The query comes from Room's pool with zero arguments and must be released in the finally
    // block so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here if the call comes from inside a suspending (coroutine) transaction, which
    // blocking queries must not join.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop; if a column is missing, this
      // throws instead of reading the wrong one.
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsNetworkAuthenticated = CursorUtil.getColumnIndexOrThrow(_cursor, "isNetworkAuthenticated");
      final int _cursorIndexOfUserProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "userProfile");
      // The list is sized from the row count. With no matching rows it comes back empty, not null.
      final List<Identity> _result = new ArrayList<Identity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final boolean _tmpIsNetworkAuthenticated;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNetworkAuthenticated);
        // For example, a stored 1 gives true and a stored 0 gives false.
        _tmpIsNetworkAuthenticated = _tmp != 0;
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfUserProfile);
        final UserProfile _tmpUserProfile;
        _tmpUserProfile = __converters.toUserProfile(_tmpJson);
        _result.add(new Identity(_tmpCategory,_tmpType,_tmpUserId,_tmpIsNetworkAuthenticated,_tmpUserProfile));
      }
      return _result;
    } finally {
      // The cursor is closed first, then the query object goes back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertIdentities(IdentityEntity... identities) {
    __db.assertNotSuspendingTransaction();
    // The whole varargs batch shares one transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row in the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfIdentityEntity.insert(identities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteConfiguration(final int category) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction starts and is released in the outer
    // finally, so it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConfiguration.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, category);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteConfiguration.release(_stmt);
    }
  }

  @Override
  public int updateConfigurationsEnabled(Boolean enabled) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConfigurationsEnabled.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    if(enabled == null) {
      _tmp = null;
    } else {
      _tmp = enabled ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    // The second placeholder, the WHERE comparison, gets the same value as the first.
    _argIndex = 2;
    final Integer _tmp_1;
    if (enabled == null) {
      _tmp_1 = null;
    } else {
      _tmp_1 = enabled ? 1 : 0;
    }
    if (_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp_1);
    }
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows the UPDATE changed.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateConfigurationsEnabled.release(_stmt);
    }
  }

  @Override
  public void insertConfiguration(DbPushConfiguration configuration) {
    __db.assertNotSuspendingTransaction();
    // A single configuration is written in its own transaction; a conflicting row is replaced
    // because of INSERT OR REPLACE.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbPushConfiguration.insert(configuration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateConfigurationTimestamp(String connector, long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConfigurationTimestamp.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _stmt.bindString(_argIndex, connector);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateConfigurationTimestamp.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Identity>> getConfigurationLiveData() {
    final String _sql = "SELECT * from identity where category=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"identity"}, false, new Callable<List<Identity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Identity> call() throws Exception {
        // Each run closes its own cursor but keeps the query object for the next invalidation.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfIsNetworkAuthenticated = CursorUtil.getColumnIndexOrThrow(_cursor, "isNetworkAuthenticated");
          final int _cursorIndexOfUserProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "userProfile");
          final List<Identity> _result = new ArrayList<Identity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmpCategory;
            _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final boolean _tmpIsNetworkAuthenticated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsNetworkAuthenticated);
            _tmpIsNetworkAuthenticated = _tmp != 0;
            final String _tmpJson;
            _tmpJson = _cursor.getString(_cursorIndexOfUserProfile);
            final UserProfile _tmpUserProfile;
            _tmpUserProfile = __converters.toUserProfile(_tmpJson);
            _result.add(new Identity(_tmpCategory,_tmpType,_tmpUserId,_tmpIsNetworkAuthenticated,_tmpUserProfile));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public List<IdentityEntity> getAllConfigurations() {
    final String _sql = "SELECT * from identity where category=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsNetworkAuthenticated = CursorUtil.getColumnIndexOrThrow(_cursor, "isNetworkAuthenticated");
      final int _cursorIndexOfUserProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "userProfile");
      final List<IdentityEntity> _result = new ArrayList<IdentityEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IdentityEntity _item;
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final boolean _tmpIsNetworkAuthenticated;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNetworkAuthenticated);
        _tmpIsNetworkAuthenticated = _tmp != 0;
        final String _tmpJson;
        // A NULL profile column is passed to the converter as null JSON.
        if (_cursor.isNull(_cursorIndexOfUserProfile)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(_cursorIndexOfUserProfile);
        }
        final UserProfile _tmpUserProfile;
        _tmpUserProfile = __converters.toUserProfile(_tmpJson);
        _item = new IdentityEntity(_tmpCategory,_tmpType,_tmpUserId,_tmpIsNetworkAuthenticated,_tmpUserProfile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DbPushConfiguration getConfiguration(String connector) {
    final String _sql = "SELECT * from DbPushConfiguration where push_configuration_connector=?";
    // The query has one argument slot, which holds the connector.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, connector);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPushConfigurationConnector = CursorUtil.getColumnIndexOrThrow(_cursor, "push_configuration_connector");
      final int _cursorIndexOfPushConfigurationToken = CursorUtil.getColumnIndexOrThrow(_cursor, "push_configuration_token");
      final int _cursorIndexOfPushConfigurationSystemEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "push_configuration_system_enabled");
      final int _cursorIndexOfPushId = CursorUtil.getColumnIndexOrThrow(_cursor, "push_id");
      final int _cursorIndexOfUploadTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_timestamp");
      final DbPushConfiguration _result;
      // Only the first matching row is read; when no row matches, the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpPushConfigurationConnectorIdentifier;
        _tmpPushConfigurationConnectorIdentifier = _cursor.getString(_cursorIndexOfPushConfigurationConnector);
        final String _tmpPushConfigurationToken;
        // Token and push id are nullable columns, so a NULL value becomes a null field.
        if (_cursor.isNull(_cursorIndexOfPushConfigurationToken)) {
          _tmpPushConfigurationToken = null;
        } else {
          _tmpPushConfigurationToken = _cursor.getString(_cursorIndexOfPushConfigurationToken);
        }
        final boolean _tmpSystemNotificationEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPushConfigurationSystemEnabled);
        _tmpSystemNotificationEnabled = _tmp != 0;
        final String _tmpPushId;
        if (_cursor.isNull(_cursorIndexOfPushId)) {
          _tmpPushId = null;
        } else {
          _tmpPushId = _cursor.getString(_cursorIndexOfPushId);
        }
        final long _tmpUploadTimeStamp;
        _tmpUploadTimeStamp = _cursor.getLong(_cursorIndexOfUploadTimeStamp);
        _result = new DbPushConfiguration(_tmpPushConfigurationConnectorIdentifier,_tmpPushConfigurationToken,_tmpSystemNotificationEnabled,_tmpPushId,_tmpUploadTimeStamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
