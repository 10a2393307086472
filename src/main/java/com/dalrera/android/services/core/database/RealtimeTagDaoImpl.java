/*
 * Stores sessions and realtime tags in two SQLite tables through Room. Insert adapters bind entity
 * fields into fixed INSERT statements, and the load methods map cursor columns back into
 * RealtimeTag and Session objects. Structured fields (key-value store, network, application, os,
 * device) pass through one shared Converters instance as JSON text. Every database method except
 * countExcessRealtimeTags runs through CoroutinesRoom.execute with a Continuation, and the writes
 * run inside an explicit transaction. countExcessRealtimeTags and deleteExcessRealtimeTags share
 * one subquery, so for one limit the count equals the rows the delete removes, and the rows kept
 * are the ones loadRealtimeTag returns.
 */
package com.dalrera.android.services.core.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrera.android.services.core.internal.data.Network;
import com.dalrera.android.services.core.internal.data.RealtimeTag;
import com.dalrera.android.services.core.internal.data.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RealtimeTagDaoImpl implements SessionTagDao {
  // The one database that every adapter, shared statement and query in this class runs against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RealtimeTag> __insertionAdapterOfRealtimeTag;

  private final EntityInsertionAdapter<Session> __insertionAdapterOfSession;

  // Matches rows by dbId alone, so only that field of each RealtimeTag passed to deleteTags
  // matters.
  private final EntityDeletionOrUpdateAdapter<RealtimeTag> __deletionAdapterOfRealtimeTag;

  // The shared statements are compiled once and reused. Each method acquires a statement, binds
  // its arguments, and releases it in a finally block so the next caller can take it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExcessRealtimeTags;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSessionTagCount;

  private final SharedSQLiteStatement __preparedStmtOfClearSessions;

  private final SharedSQLiteStatement __preparedStmtOfClearTags;

  // Turns the map, network, application, os and device fields to and from JSON strings, because
  // those columns store text.
  private final Converters __converters = new Converters();

  public RealtimeTagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRealtimeTag = new EntityInsertionAdapter<RealtimeTag>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns a dbId of 0 into NULL, so a tag whose id is still 0 is not inserted with a
        // literal key of 0; any other dbId is written as given. OR ABORT makes a key conflict fail
        // the statement with an exception instead of replacing the row.
        return "INSERT OR ABORT INTO `RealtimeTag` (`dbId`,`rt_tag_session_id`,`rt_tag_session_type`,`rt_tag_ts`,`rt_tag_type`,`rt_tag_key`,`rt_tag_value`,`rt_tag_identity`,`rt_tag_line`,`rt_tag_order`,`rt_tag_duration_ms`,`rt_tag_kv`,`rt_tag_os`,`rt_tag_device`,`rt_tag_network`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RealtimeTag value) {
        // The bind indexes 1 to 15 must follow the column order in createQuery; shifting one index
        // puts every later field in the wrong column.
        stmt.bindLong(1, value.getDbId());
        if (value.getSessionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSessionId());
        }
        if (value.getSessionType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSessionType());
        }
        if (value.getTs() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTs());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getValue());
        }
        if (value.getIdentity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIdentity());
        }
        if (value.getLine() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLine());
        }
        if (value.getOrder() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOrder());
        }
        if (value.getDurationInMs() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getDurationInMs());
        }
        // A null result from the converter binds SQL NULL, so loadRealtimeTag reads such a column
        // back as a null kvStore.
        final String _tmp = __converters.mapToJson(value.getKvStore());
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp);
        }
        if (value.getOsVersionName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOsVersionName());
        }
        if (value.getAppVersionName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAppVersionName());
        }
        final String _tmp_1 = __converters.networkToJson(value.getNetwork());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfSession = new EntityInsertionAdapter<Session>(__db) {
      @Override
      protected String createQuery() {
        // The same nullif rule applies to session_id, so a Session with dbId 0 is inserted without
        // a literal key of 0.
        return "INSERT OR ABORT INTO `Session` (`session_id`,`session_ts`,`session_type`,`session_duration`,`session_application`,`session_os`,`session_device`,`session_network`,`session_rt_tags_count`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Session value) {
        stmt.bindLong(1, value.getDbId());
        if (value.getTsInMillis() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTsInMillis());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getDurationInSecond() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDurationInSecond());
        }
        final String _tmp = __converters.applicationToJson(value.getApplication());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1 = __converters.osToJson(value.getOs());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = __converters.deviceToJson(value.getDevice());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3 = __converters.networkToJson(value.getNetwork());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        // The tag count is a primitive and is always bound as a number, never as NULL.
        stmt.bindLong(9, value.getRtTagsCount());
      }
    };
    this.__deletionAdapterOfRealtimeTag = new EntityDeletionOrUpdateAdapter<RealtimeTag>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `RealtimeTag` WHERE `dbId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RealtimeTag value) {
        stmt.bindLong(1, value.getDbId());
      }
    };
    this.__preparedStmtOfDeleteExcessRealtimeTags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the first `limit` rows by ascending dbId and deletes the rest. With dbIds 1 to 10
        // and a limit of 3, rows 4 to 10 go. By SQLite rules, a limit of 0 empties the subquery so
        // every row is deleted, and a negative limit means no limit, so nothing is deleted.
        final String _query = "DELETE FROM realtimetag where dbId NOT IN (SELECT DISTINCT dbId  FROM realtimetag order by dbId asc limit ?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSessionTagCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This sets the tag count. No rows match when sessionId is
        // unknown, and that case raises no error.
        final String _query = "UPDATE session SET session_rt_tags_count = ? WHERE session_id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearSessions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This empties the session table. clearSessions is the method
        // that uses it.
        final String _query = "DELETE FROM session";
        return _query;
      }
    };
    this.__preparedStmtOfClearTags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This empties the realtimetag table.
        final String _query = "DELETE FROM realtimetag";
        return _query;
      }
    };
  }

  // No type converters have to be provided from outside.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object saveSession(final Session session, Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws java.lang.Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfSession.insertAndReturnId(session);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object saveRealtimeTag(final RealtimeTag realtimeTag,
      Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws java.lang.Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRealtimeTag.insert(realtimeTag);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteTags(final List tags, Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws java.lang.Exception {
        __db.beginTransaction();
        try {
          final int _result = __deletionAdapterOfRealtimeTag.handleMultiple(tags);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearSessions(Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws java.lang.Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearSessions.acquire();
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearSessions.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public int countExcessRealtimeTags(int limit) {
    // This counts the rows that deleteExcessRealtimeTags would remove with the same limit, meaning those beyond
    // the oldest N by dbId. For example, 10 rows with a limit of 3 gives 7.
    final String _sql = "SELECT count(*) FROM realtimetag where dbId NOT IN (SELECT DISTINCT dbId  FROM realtimetag order by dbId asc limit ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // This method blocks on the calling thread, so this check throws if the call comes from inside
    // a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row, even for an empty table, so the 0 branch is reached only
      // if the cursor comes back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The pooled RoomSQLiteQuery is released only after the cursor is closed, in finally, so an
      // exception while reading still returns the statement.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object countRealtimeTags(Continuation $completion) {
    // This only counts the tag rows and deletes nothing.
    final String _sql = "SELECT count(*) FROM realtimetag";
    // The statement is acquired here but released inside the callable once the cursor is closed.
    // Passing the cancellation signal lets cancelling the coroutine stop the running query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws java.lang.Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object loadRealtimeTag(int limit, Continuation $completion) {
    // This returns at most `limit` tags, oldest dbId first. It is the same window that deleteExcessRealtimeTags
    // and countExcessRealtimeTags keep.
    final String _sql = "SELECT DISTINCT * FROM realtimetag order by dbId asc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RealtimeTag>>() {
      @Override
      public List<RealtimeTag> call() throws java.lang.Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter.
          // getColumnIndexOrThrow fails at once if the table lacks any of these columns.
          final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_session_id");
          final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_session_type");
          final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_ts");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_type");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_key");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_value");
          final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_identity");
          final int _cursorIndexOfLine = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_line");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_order");
          final int _cursorIndexOfDurationInMs = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_duration_ms");
          final int _cursorIndexOfKvStore = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_kv");
          final int _cursorIndexOfOsVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_os");
          // The rt_tag_device column is read into appVersionName. This mirrors the insert, which
          // binds appVersionName to that column.
          final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_device");
          final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_tag_network");
          // The list is sized to the cursor's row count; with the limit, that is at most `limit`
          // tags.
          final List<RealtimeTag> _result = new ArrayList<RealtimeTag>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RealtimeTag _item;
            final long _tmpDbId;
            _tmpDbId = _cursor.getLong(_cursorIndexOfDbId);
            final String _tmpSessionId;
            if (_cursor.isNull(_cursorIndexOfSessionId)) {
              _tmpSessionId = null;
            } else {
              _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            }
            final String _tmpSessionType;
            if (_cursor.isNull(_cursorIndexOfSessionType)) {
              _tmpSessionType = null;
            } else {
              _tmpSessionType = _cursor.getString(_cursorIndexOfSessionType);
            }
            final String _tmpTs;
            if (_cursor.isNull(_cursorIndexOfTs)) {
              _tmpTs = null;
            } else {
              _tmpTs = _cursor.getString(_cursorIndexOfTs);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final String _tmpIdentity;
            if (_cursor.isNull(_cursorIndexOfIdentity)) {
              _tmpIdentity = null;
            } else {
              _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
            }
            final String _tmpLine;
            if (_cursor.isNull(_cursorIndexOfLine)) {
              _tmpLine = null;
            } else {
              _tmpLine = _cursor.getString(_cursorIndexOfLine);
            }
            final String _tmpOrder;
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              _tmpOrder = _cursor.getString(_cursorIndexOfOrder);
            }
            final Integer _tmpDurationInMs;
            if (_cursor.isNull(_cursorIndexOfDurationInMs)) {
              _tmpDurationInMs = null;
            } else {
              _tmpDurationInMs = _cursor.getInt(_cursorIndexOfDurationInMs);
            }
            final HashMap _tmpKvStore;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfKvStore)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfKvStore);
            }
            // The map converter is called only for non-null text, so a NULL column gives a null
            // kvStore without calling stringToMap.
            if (_tmp == null) {
              _tmpKvStore = null;
            } else {
              _tmpKvStore = __converters.stringToMap(_tmp);
            }
            final String _tmpOsVersionName;
            if (_cursor.isNull(_cursorIndexOfOsVersionName)) {
              _tmpOsVersionName = null;
            } else {
              _tmpOsVersionName = _cursor.getString(_cursorIndexOfOsVersionName);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
            }
            final Network _tmpNetwork;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfNetwork)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfNetwork);
            }
            // Unlike the map, toNetwork receives the raw value with null included, so a NULL
            // column produces whatever the converter returns for null.
            _tmpNetwork = __converters.toNetwork(_tmp_1);
            // The constructor arguments follow the column order of the insert, with dbId first and
            // network last.
            _item = new RealtimeTag(_tmpDbId,_tmpSessionId,_tmpSessionType,_tmpTs,_tmpType,_tmpKey,_tmpValue,_tmpIdentity,_tmpLine,_tmpOrder,_tmpDurationInMs,_tmpKvStore,_tmpOsVersionName,_tmpAppVersionName,_tmpNetwork);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object loadSession(Continuation $completion) {
    // Picks the newest session (highest session_id) whose duration is still NULL. With sessions 4
    // (duration 30), 5 (NULL) and 6 (NULL), it returns session 6; if every session has a duration,
    // it returns null.
    final String _sql = "SELECT * FROM session WHERE session_duration IS NULL ORDER BY session_id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Session>() {
      @Override
      public Session call() throws java.lang.Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
          final int _cursorIndexOfTsInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "session_ts");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
          final int _cursorIndexOfDurationInSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "session_duration");
          final int _cursorIndexOfApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "session_application");
          final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "session_os");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "session_device");
          final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "session_network");
          final int _cursorIndexOfRtTagsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "session_rt_tags_count");
          final Session _result;
          if(_cursor.moveToFirst()) {
            // Session is built with its no-argument constructor and setters, while RealtimeTag
            // gets every field through its constructor.
            _result = new Session();
            final long _tmpDbId;
            _tmpDbId = _cursor.getLong(_cursorIndexOfDbId);
            _result.setDbId(_tmpDbId);
            final Long _tmpTsInMillis;
            if (_cursor.isNull(_cursorIndexOfTsInMillis)) {
              _tmpTsInMillis = null;
            } else {
              _tmpTsInMillis = _cursor.getLong(_cursorIndexOfTsInMillis);
            }
            _result.setTsInMillis(_tmpTsInMillis);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _result.setType(_tmpType);
            final Integer _tmpDurationInSecond;
            if (_cursor.isNull(_cursorIndexOfDurationInSecond)) {
              _tmpDurationInSecond = null;
            } else {
              _tmpDurationInSecond = _cursor.getInt(_cursorIndexOfDurationInSecond);
            }
            _result.setDurationInSecond(_tmpDurationInSecond);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfApplication)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfApplication);
            }
            _result.setApplication(__converters.toApplication(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfOs);
            }
            _result.setOs(__converters.toOs(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDevice);
            }
            _result.setDevice(__converters.toDevice(_tmp_2));
            final Network _tmpNetwork;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfNetwork)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfNetwork);
            }
            _tmpNetwork = __converters.toNetwork(_tmp_3);
            _result.setNetwork(_tmpNetwork);
            final int _tmpRtTagsCount;
            // session_rt_tags_count is read as a primitive int, matching the primitive value the
            // insert always binds.
            _tmpRtTagsCount = _cursor.getInt(_cursorIndexOfRtTagsCount);
            _result.setRtTagsCount(_tmpRtTagsCount);
          } else {
            // No matching row gives a null result, so callers must handle null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateSessionTagCount(final long sessionId, final int rtTagsCount,
      Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws java.lang.Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSessionTagCount.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rtTagsCount);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sessionId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateSessionTagCount.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteExcessRealtimeTags(final int limit, Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws java.lang.Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExcessRealtimeTags.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limit);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete gives the affected-row count, which is boxed into the Integer
            // result before the commit is marked successful.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteExcessRealtimeTags.release(_stmt);
        }
      }
    }, $completion);
  }
}
