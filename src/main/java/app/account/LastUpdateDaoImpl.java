/*
 * Persists per-login, per-feature timestamps in the last_update table through Room, with
 * suspend-style methods that return either a value or Kotlin's suspension marker. Writes run
 * through CoroutinesRoom.execute in transaction mode and bracket each statement with begin, mark
 * successful and end, so a failure leaves the table unchanged. Both deletes report the number of
 * rows that executeUpdateDelete removed. getLastUpdate reads one row for a login and feature pair,
 * or returns null. insertAll forwards to insertLastUpdates, which uses the shared insertion
 * adapter.
 */
package app.account;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.store.entity.LastUpdateEntity;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LastUpdateDaoImpl implements LastUpdateDao {
  private final RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<LastUpdateEntity> __insertionAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<LastUpdateEntity> __deletionAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<LastUpdateEntity> __updateAdapter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByLoginAndFeature;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LastUpdateDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new androidx.room.EntityInsertionAdapter<LastUpdateEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE deletes any row clashing on a primary or unique key before inserting, so a
        // repeated key overwrites the stored timestamp instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `last_update` (`login`,`feature`,`last_update`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final LastUpdateEntity entity) {
        statement.bindString(1, entity.getLogin());
        statement.bindString(2, entity.getFeature());
        // Bound with bindLong and no null branch, which matches the non-null long that
        // getLastUpdate reads back.
        statement.bindLong(3, entity.getLastUpdate());
      }
    };
    this.__deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<LastUpdateEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `last_update` WHERE `login` = ? AND `feature` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final LastUpdateEntity entity) {
        statement.bindString(1, entity.getLogin());
        statement.bindString(2, entity.getFeature());
      }
    };
    this.__updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<LastUpdateEntity>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `last_update` SET `login` = ?,`feature` = ?,`last_update` = ? WHERE `login` = ? AND `feature` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final LastUpdateEntity entity) {
        // Placeholders 4 and 5 repeat login and feature for the WHERE clause, so the key pair both
        // selects the row and is rewritten with the same values; only the timestamp can actually
        // change.
        statement.bindString(1, entity.getLogin());
        statement.bindString(2, entity.getFeature());
        statement.bindLong(3, entity.getLastUpdate());
        statement.bindString(4, entity.getLogin());
        statement.bindString(5, entity.getFeature());
      }
    };
    // Shared compiled statement for deleteByLoginAndFeature. Its two placeholders are bound on
    // each call, and each call must release it before another caller can reuse it.
    this.__preparedStmtOfDeleteByLoginAndFeature = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM last_update WHERE login = ? AND feature = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM last_update";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertAll(final LastUpdateEntity[] data, final Continuation<? super Unit> continuation) {
    return insertLastUpdates(data, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Integer> continuation) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          // The transaction begins after acquire, so the release in the outer finally always runs.
          // If setTransactionSuccessful is skipped, endTransaction rolls back.
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the count of removed rows, which becomes the coroutine's
            // result; for an empty table that count is 0.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getLastUpdate(final String login, final String feature,
      final Continuation<? super LastUpdateEntity> continuation) {
    final String _sql = "SELECT * FROM last_update WHERE login = ? AND feature = ?";
    // Pooled query sized for two arguments, bound as 1 to login and 2 to feature in placeholder
    // order. It is released only after the cursor closes inside the callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, login);
    _argIndex = 2;
    _statement.bindString(_argIndex, feature);
    // Handed to CoroutinesRoom, which cancels it when the awaiting coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LastUpdateEntity>() {
      @Override
      public LastUpdateEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final LastUpdateEntity _result;
          // Reads only the first matching row, so if several rows share the pair, which one is
          // returned depends on the cursor. With no match the result is null.
          if(_cursor.moveToFirst()) {
            final String _tmpLogin;
            _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            final String _tmpFeature;
            _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
            final long _tmpLastUpdate;
            _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
            _result = new LastUpdateEntity(_tmpLogin,_tmpFeature,_tmpLastUpdate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByLoginAndFeature(final String login, final String feature,
      final Continuation<? super Integer> continuation) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLoginAndFeature.acquire();
        int _argIndex = 1;
        // login fills placeholder 1 and feature fills placeholder 2, matching the order in the
        // shared DELETE.
        _stmt.bindString(_argIndex, login);
        _argIndex = 2;
        _stmt.bindString(_argIndex, feature);
        try {
          __db.beginTransaction();
          try {
            // Number of rows deleted, 0 when no record matches the pair.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByLoginAndFeature.release(_stmt);
        }
      }
    }, continuation);
  }

  // Inserts every entity in one transaction, so a failure on any row discards the whole batch; an
  // empty array commits nothing.
  public Object insertLastUpdates(final LastUpdateEntity[] lastUpdates,
      final Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapter.insert(lastUpdates);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
