/*
 * Stores and reads rows of the active_account table through Room, with suspend-style methods that
 * take a Continuation and return either the result or Kotlin's suspension marker. Each write goes
 * through CoroutinesRoom.execute with the transaction flag set, and brackets its statement with
 * begin, mark successful and end, so an exception rolls the change back. insertAll forwards to
 * insertAccounts and the shared insertion adapter, deleteAll reuses one pooled DELETE statement,
 * and loadAll returns at most one row.
 */
package app.account;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.store.entity.ActiveAccountEntity;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ActiveAccountDaoImpl implements AccountSyncApi {
  private final RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<ActiveAccountEntity> __insertionAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<ActiveAccountEntity> __deletionAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<ActiveAccountEntity> __updateAdapter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ActiveAccountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Compiles its SQL once and binds each entity into it. OR REPLACE deletes any row that clashes
    // on a primary or unique key before inserting, so reinserting an account overwrites it instead
    // of failing.
    this.__insertionAdapter = new androidx.room.EntityInsertionAdapter<ActiveAccountEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `active_account` (`login`,`account_type`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ActiveAccountEntity entity) {
        // Both values go through bindString with no null branch, so the getters must return
        // non-null strings.
        statement.bindString(1, entity.getLogin());
        statement.bindString(2, entity.getAccountType());
      }
    };
    this.__deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<ActiveAccountEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `active_account` WHERE `login` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ActiveAccountEntity entity) {
        statement.bindString(1, entity.getLogin());
      }
    };
    this.__updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<ActiveAccountEntity>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `active_account` SET `login` = ?,`account_type` = ? WHERE `login` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ActiveAccountEntity entity) {
        // Login fills both the SET list and the WHERE clause, so an update through this adapter
        // can change the account type of the matching row but never its login.
        statement.bindString(1, entity.getLogin());
        statement.bindString(2, entity.getAccountType());
        statement.bindString(3, entity.getLogin());
      }
    };
    // One compiled DELETE is kept for the object's lifetime, and each acquire must be paired with
    // a release so that later calls can reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM active_account";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertAll(final ActiveAccountEntity[] data, final Continuation<? super Unit> continuation) {
    return insertAccounts(data, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          // The transaction opens after acquire, so the outer finally releases the statement even
          // if the delete throws. If setTransactionSuccessful is not reached, endTransaction rolls
          // the delete back.
          __db.beginTransaction();
          try {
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
  public Object loadAll(final Continuation<? super ActiveAccountEntity> continuation) {
    final String _sql = "SELECT * FROM active_account";
    // Takes zero bound arguments. The pooled query is released to its pool in the finally below,
    // after the cursor has been closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ActiveAccountEntity>() {
      @Override
      public ActiveAccountEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type");
          final ActiveAccountEntity _result;
          // Only the first row is read. An empty table yields null, and if there are several rows
          // the one the cursor returns first wins, since the query sets no order.
          if(_cursor.moveToFirst()) {
            final String _tmpLogin;
            _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            final String _tmpAccountType;
            _tmpAccountType = _cursor.getString(_cursorIndexOfAccountType);
            _result = new ActiveAccountEntity(_tmpLogin,_tmpAccountType);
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

  // Inserts the whole array inside one transaction, so if any row throws, none of them is kept; an
  // empty array commits an empty transaction.
  public Object insertAccounts(final ActiveAccountEntity[] activeAccountEntities,
      final Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapter.insert(activeAccountEntities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
