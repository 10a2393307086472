/*
 * Stores and reads token rows, queried by login, through Room, with suspend-style methods that
 * return either a value or Kotlin's suspension marker. The last_update Date travels through one
 * DateLongConverter instance: it becomes a nullable Long when bound and is turned back into a Date
 * when read, where a null Date aborts the read. Writes run through CoroutinesRoom.execute in
 * transaction mode with begin, mark successful and end, so a failure undoes them. insertAll
 * forwards to insertTokens and the shared insertion adapter.
 */
package app.account;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.store.entity.Token;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrera.android.tv.authent.database.converter.DateLongConverter;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TokenDaoImpl implements TokenDao {
  private final RoomDatabase __db;

  // One converter serves the insert binding, the update binding and getToken's read of
  // last_update.
  private final DateLongConverter __dateLongConverter = new DateLongConverter();

  private final androidx.room.EntityInsertionAdapter<Token> __insertionAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<Token> __deletionAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<Token> __updateAdapter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByLogin;

  public TokenDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new androidx.room.EntityInsertionAdapter<Token>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE deletes any row that clashes on a primary or unique key before inserting, so
        // storing a token again for the same key overwrites the previous one.
        return "INSERT OR REPLACE INTO `token` (`login`,`token`,`last_update`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Token entity) {
        statement.bindString(1, entity.getLogin());
        statement.bindString(2, entity.getToken());
        final Long _tmp;
        // The converter may return null for the Date, in which case SQL NULL is bound; otherwise
        // the Long it yields is stored in last_update.
        _tmp = __dateLongConverter.toTimestamp(entity.getLastUpdate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
      }
    };
    this.__deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<Token>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `token` WHERE `login` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Token entity) {
        statement.bindString(1, entity.getLogin());
      }
    };
    this.__updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<Token>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `token` SET `login` = ?,`token` = ?,`last_update` = ? WHERE `login` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Token entity) {
        statement.bindString(1, entity.getLogin());
        statement.bindString(2, entity.getToken());
        final Long _tmp;
        _tmp = __dateLongConverter.toTimestamp(entity.getLastUpdate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
        // Placeholder 4 repeats login for the WHERE clause, so this update can change a row's
        // token and timestamp but not its login.
        statement.bindString(4, entity.getLogin());
      }
    };
    // Shared compiled DELETE for all tokens; deleteAll pairs each acquire with a release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM token";
        return _query;
      }
    };
    // Shared compiled DELETE for one login's tokens, rebound on each call.
    this.__preparedStmtOfDeleteByLogin = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM token WHERE login = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertAll(final Token[] data, final Continuation<? super Unit> continuation) {
    return insertTokens(data, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // The affected-row count is ignored and Unit is returned; an empty table still commits
            // successfully.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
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
  public Object deleteByLogin(final String login, final Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLogin.acquire();
        // Binding happens before the transaction opens. Every token row for the login is removed,
        // and finding no match is not an error.
        _stmt.bindString(1, login);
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
          __preparedStmtOfDeleteByLogin.release(_stmt);
        }
      }
    }, continuation);
  }

  // Inserts the whole array inside one transaction, so an exception on any row discards all of
  // them; an empty array commits nothing.
  public Object insertTokens(final Token[] tokens, final Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapter.insert(tokens);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getToken(final String login, final Continuation<? super Token> continuation) {
    final String _sql = "SELECT * FROM token WHERE login = ?";
    // Pooled query with one argument, login. It is released back to the pool only after the cursor
    // closes in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, login);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Token>() {
      @Override
      public Token call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final Token _result;
          // Without LIMIT the query may match several rows, but only the first row the cursor
          // yields is read; no match returns null.
          if(_cursor.moveToFirst()) {
            final String _tmpLogin;
            _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final Long _tmp;
            // NULL is kept as a null Long instead of being read with getLong, so the converter
            // sees that the value is absent.
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            final Date _tmpLastUpdate;
            _tmpLastUpdate = __dateLongConverter.toDate(_tmp);
            // Token requires a Date, so when the converter gives null the call throws
            // IllegalStateException instead of returning a token. This is distinct from the no-row
            // case, which returns null.
            if (_tmpLastUpdate == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            }
            _result = new Token(_tmpLogin,_tmpToken,_tmpLastUpdate);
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
}
