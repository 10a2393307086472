/*
 * Persists app-startup data in a Room database on Android SQLite: the newest init response, status
 * rows, configuration key/value entries and a GAdId record. The constructor builds one INSERT OR
 * REPLACE adapter and one shared DELETE statement per table, and the write methods reuse them,
 * each inside its own transaction. Blocking reads run one query, map the first row into an object
 * and return null on an empty table. LiveData reads hand a Callable to the invalidation tracker,
 * which reruns it whenever the named table changes. Besides the database, the Converters instance
 * is shared by the status writer and both status readers.
 */
package com.dalrera.android.services.core.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrera.android.services.common.api.data.Configuration;
import com.dalrera.android.services.common.api.data.GAdId;
import com.dalrera.android.services.common.api.data.StatusAction;
import com.dalrera.android.services.core.internal.data.Polls;
import com.dalrera.android.services.core.internal.data.ServerResponse;
import com.dalrera.android.services.core.internal.data.WsInitApp;
import com.dalrera.android.services.core.internal.data.db.StatusEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class AppDataDaoImpl implements ServicesDao {
  /**
   * Maps StatusAction to its stored integer in bindStatus and back in getConfigurationLiveData and
   * getStatus, so all three depend on this one mapping.
   */
  private final Converters converters = new Converters();

  private final RoomDatabase database;

  /**
   * Each insertion adapter writes one entity type with INSERT OR REPLACE, so a row that conflicts
   * with an existing key replaces it instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfResponse;

  private final EntityInsertionAdapter __insertionAdapterOfStatus;

  private final EntityInsertionAdapter __insertionAdapterOfConfig;

  private final EntityInsertionAdapter __insertionAdapterOfGAdId;

  /**
   * Each shared DELETE statement empties a whole table; a caller acquires the compiled statement
   * and must release it afterwards so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteResponses;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConfig;

  private final SharedSQLiteStatement __preparedStmtOfDeleteGAdId;

  public AppDataDaoImpl(RoomDatabase database) {
    super();
    this.database = database;
    // Bind positions must match the placeholders in createQuery: id, then the two timestamps, then
    // the two poll values.
    this.__insertionAdapterOfResponse = new EntityInsertionAdapter<WsInitApp.Response>(database) {
      private void bindResponse(SupportSQLiteStatement stmt, WsInitApp.Response value) {
        stmt.bindLong(1, value.id);
        final com.dalrera.android.services.core.internal.data.ServerResponse _tmpServerResponse = value.serverResponse;
        // A missing serverResponse stores NULL in both timestamp columns rather than throwing.
        if (_tmpServerResponse != null) {
          stmt.bindLong(2, _tmpServerResponse.serverTimestamp);
          stmt.bindLong(3, _tmpServerResponse.deviceTimestamp);
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
        }

        final Polls _tmpPolls = value.polls;
        // Likewise a null polls leaves nps and redirectToStore as NULL.
        if (_tmpPolls != null) {
          stmt.bindLong(4, _tmpPolls.getNps());
          stmt.bindLong(5, _tmpPolls.getRedirectToStore());
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `init_app_response` (`id`,`server_timestamp`,`device_timestamp`,`nps`,`redirectToStore`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WsInitApp.Response value) {
        bindResponse(stmt,value);
      }
    };
    this.__insertionAdapterOfStatus = new EntityInsertionAdapter<StatusEntity>(database) {
      private void bindStatus(SupportSQLiteStatement stmt, StatusEntity value) {
        stmt.bindLong(1, value.id);
        // The action goes through the shared converters, so the column holds its integer form.
        stmt.bindLong(2, converters.statusActionToInt(value.action));
        // message and url are optional and stored as NULL when absent; id and count are always
        // written.
        if (value.message == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.message);
        }
        if (value.url == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.url);
        }
        stmt.bindLong(5, value.count);
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `init_app_status` (`id`,`app_action`,`message`,`url`,`count`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, StatusEntity value) {
        bindStatus(stmt,value);
      }
    };
    this.__insertionAdapterOfConfig = new EntityInsertionAdapter<Configuration.ConfigurationEntry>(database) {
      private void bindConfig(SupportSQLiteStatement stmt, Configuration.ConfigurationEntry value) {
        // Only value has a NULL branch; name and key are always bound as strings.
        stmt.bindString(1, value.getName());

        stmt.bindString(2, value.getKey());

        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValue());
        }
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ConfigurationEntry` (`name`,`key`,`value`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Configuration.ConfigurationEntry value) {
        bindConfig(stmt,value);
      }
    };
    this.__insertionAdapterOfGAdId = new EntityInsertionAdapter<GAdId>(database) {
      private void bindGAdId(SupportSQLiteStatement stmt, GAdId value) {
        stmt.bindLong(1, value.id);
        // Booleans are stored as 1 or 0; getGAdId reads any nonzero value back as true.
        stmt.bindLong(2, value.googleAdIdEnabled ? 1L : 0L);
        stmt.bindLong(3, value.googleAdIdAuthorized ? 1L : 0L);
        if (value.googleAdId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.googleAdId);
        }
      }

      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so 0 is never stored literally as the id; an id
        // such as 5 is written unchanged.
        return "INSERT OR REPLACE INTO `GAdId` (`id`,`googleAdIdEnabled`,`googleAdIdAuthorized`,`googleAdId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, GAdId value) {
        bindGAdId(stmt,value);
      }
    };
    this.__preparedStmtOfDeleteResponses = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM init_app_response";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStatus = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM init_app_status";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteConfig = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so this lower-case name refers to the same
        // ConfigurationEntry table that the inserts and lookups use.
        final String _query = "DELETE FROM configurationentry";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGAdId = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GAdId";
        return _query;
      }
    };
  }

  // This DAO needs no provided type converters.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

    /**
     * Observes the newest init_app_status row as a StatusEntity, emitting null while the table is
     * empty.
     */
    @Override
    public LiveData<StatusEntity> getConfigurationLiveData() {
        // ORDER BY id DESC LIMIT 1 picks the highest id: with rows 3 and 7 stored, row 7 is
        // returned.
        final String _sql = "SELECT id, app_action, message, url, count FROM init_app_status ORDER BY id DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false leaves the callable outside a transaction; only changes to init_app_status trigger
        // a rerun.
        return database.getInvalidationTracker().createLiveData(new String[]{"init_app_status"}, false, new Callable<StatusEntity>() {
            @Override
            public StatusEntity call() throws Exception {
                // Columns are read by position, so the SELECT order id, app_action, message, url,
                // count must stay as written.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final StatusEntity _result;
                    if(_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(0);
                        final StatusAction _tmpAction;
                        final int _tmp = _cursor.getInt(1);
                        _tmpAction = converters.intToStatusAction(_tmp);
                        final String _tmpMessage;
                        if (_cursor.isNull(2)) {
                            _tmpMessage = null;
                        } else {
                            _tmpMessage = _cursor.getString(2);
                        }
                        final String _tmpUrl;
                        if (_cursor.isNull(3)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(3);
                        }
                        final int _tmpCount;
                        _tmpCount = _cursor.getInt(4);
                        _result = new StatusEntity(_tmpId,_tmpAction,_tmpMessage,_tmpUrl,_tmpCount);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Every rerun of the callable reuses the same statement, so it is released only when
            // the Callable itself is garbage collected, not after each query.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Looks up one configuration value by key inside a read transaction; null comes back both when
     * no row matches and when the matching row's value is NULL, and callers cannot tell these
     * apart.
     */
    @Override
    public String getConfigValue(final String key) {
        // When several entries share a key, ORDER BY name keeps the one whose name sorts first:
        // for names "b" and "a" under the same key, the "a" row's value is returned.
        final String _sql = "SELECT value FROM ConfigurationEntry WHERE `key`=? ORDER BY name limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, key);
        // Room's guard against running this blocking query inside a coroutine-based transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                final String _result;
                if(_cursor.moveToFirst()) {
                    if (_cursor.isNull(0)) {
                        _result = null;
                    } else {
                        _result = _cursor.getString(0);
                    }
                } else {
                    _result = null;
                }
                // Success is marked before returning so the transaction commits; if the cursor
                // throws, the outer finally still ends the transaction without it.
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Observes nps and redirectToStore from the newest init_app_response row, rerunning whenever
     * that table changes and emitting null when it is empty.
     */
    @Override
    public LiveData<Polls> getStatusLiveData() {
        final String _sql = "SELECT nps, redirectToStore FROM init_app_response ORDER BY id DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return database.getInvalidationTracker().createLiveData(new String[]{"init_app_response"}, false, new Callable<Polls>() {
            @Override
            public Polls call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final Polls _result;
                    if(_cursor.moveToFirst()) {
                        final int _tmpNps;
                        _tmpNps = _cursor.getInt(0);
                        final int _tmpRedirectToStore;
                        _tmpRedirectToStore = _cursor.getInt(1);
                        _result = new Polls(_tmpNps,_tmpRedirectToStore);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking counterpart of getConfigurationLiveData: the same query and row mapping, run once
     * on the calling thread, with the statement released right after.
     */
    @Override
    public StatusEntity getStatus() {
        final String _sql = "SELECT id, app_action, message, url, count FROM init_app_status ORDER BY id DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final StatusEntity _result;
            if(_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(0);
                final StatusAction _tmpAction;
                final int _tmp = _cursor.getInt(1);
                _tmpAction = converters.intToStatusAction(_tmp);
                final String _tmpMessage;
                if (_cursor.isNull(2)) {
                    _tmpMessage = null;
                } else {
                    _tmpMessage = _cursor.getString(2);
                }
                final String _tmpUrl;
                if (_cursor.isNull(3)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(3);
                }
                final int _tmpCount;
                _tmpCount = _cursor.getInt(4);
                _result = new StatusEntity(_tmpId,_tmpAction,_tmpMessage,_tmpUrl,_tmpCount);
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
   * Reads the GAdId table with SELECT * and looks columns up by name, so a missing column throws
   * instead of reading the wrong position.
   */
  @Override
  public GAdId getGAdId() {
    // With LIMIT 1 and no ORDER BY, the first row the query yields is used; an empty table gives
    // null.
    final String _sql = "SELECT * FROM GAdId LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGoogleAdIdEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "googleAdIdEnabled");
      final int _cursorIndexOfGoogleAdIdAuthorized = CursorUtil.getColumnIndexOrThrow(_cursor, "googleAdIdAuthorized");
      final int _cursorIndexOfGoogleAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleAdId");
      final GAdId _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final boolean _tmpGoogleAdIdEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGoogleAdIdEnabled);
        // The comparison != 0 makes both 1 and 2 read as true and only 0 as false.
        _tmpGoogleAdIdEnabled = _tmp != 0;
        final boolean _tmpGoogleAdIdAuthorized;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfGoogleAdIdAuthorized);
        _tmpGoogleAdIdAuthorized = _tmp_1 != 0;
        final String _tmpGoogleAdId;
        if (_cursor.isNull(_cursorIndexOfGoogleAdId)) {
          _tmpGoogleAdId = null;
        } else {
          _tmpGoogleAdId = _cursor.getString(_cursorIndexOfGoogleAdId);
        }
        _result = new GAdId(_tmpId,_tmpGoogleAdIdEnabled,_tmpGoogleAdIdAuthorized,_tmpGoogleAdId);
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
   * Inserts or replaces one init response in its own transaction, so an exception during the
   * insert ends the transaction without marking it successful.
   */
  @Override
  public void saveInitResponse(final WsInitApp.Response response) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      __insertionAdapterOfResponse.insert(response);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Deletes every init_app_response row; the statement is acquired before the transaction and
   * released in the outer finally, so it goes back to the shared slot even if the delete throws.
   */
  @Override
  public void clearInitData() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteResponses.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteResponses.release(_stmt);
    }
  }

  /**
   * Observes the configuration value for key; unlike the other LiveData reads it passes true for
   * the in-transaction flag, and the callable also opens its own transaction around the query.
   */
  @Override
  public LiveData<String> getServerLiveData(final String key) {
    final String _sql = "SELECT value FROM ConfigurationEntry WHERE `key`=? ORDER BY name limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, key);
    return database.getInvalidationTracker().createLiveData(new String[]{"ConfigurationEntry"}, true, new Callable<String>() {
      @Override
      public String call() throws Exception {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, false, null);
          try {
            final String _result;
            if(_cursor.moveToFirst()) {
              if (_cursor.isNull(0)) {
                _result = null;
              } else {
                _result = _cursor.getString(0);
              }
            } else {
              _result = null;
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns both timestamps of the newest init_app_response row, or null when the table has no
   * rows.
   */
  @Override
  public ServerResponse getServerResponse() {
    final String _sql = "SELECT server_timestamp, device_timestamp FROM init_app_response ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final ServerResponse _result;
      if(_cursor.moveToFirst()) {
        _result = new ServerResponse();
        _result.serverTimestamp = _cursor.getLong(0);
        _result.deviceTimestamp = _cursor.getLong(1);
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
   * Same acquire, transaction and release order as clearInitData, applied to init_app_status.
   */
  @Override
  public void clearStatus() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStatus.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteStatus.release(_stmt);
    }
  }

  /**
   * Empties ConfigurationEntry and returns the number of rows removed, e.g. 3 when three entries
   * were stored and 0 on an empty table.
   */
  @Override
  public int deleteConfig() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConfig.acquire();
    try {
      database.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteConfig.release(_stmt);
    }
  }

  /**
   * Writes one status row; a status whose id already exists overwrites that row, and getStatus
   * returns it if that id is the highest.
   */
  @Override
  public void setStatus(final StatusEntity status) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      __insertionAdapterOfStatus.insert(status);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts all entries in one transaction, so the batch is written whole or not at all; the
   * returned array holds one row id per entry in argument order.
   */
  @Override
  public Long[] insertConfigurations(final Configuration.ConfigurationEntry... configs) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      Long[] _result = __insertionAdapterOfConfig.insertAndReturnIdsArrayBox(configs);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }
}
