/*
 * Gives ClearableDao its Room-backed operations on update_history: a batch insert and a delete of
 * every row. Both suspend, running their SQL through CoroutinesRoom.execute inside a database
 * transaction with statements built once in the constructor.
 */
package app.account;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.store.entity.UpdateHistoryEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Room implementation for the update_history table: every update attempt is a row of its own.
 */
public final class ClearableDaoImpl implements ClearableDao<UpdateHistoryEntity> {
  private final RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<UpdateHistoryEntity> __insertionAdapter;

  /**
   * One statement shared by all deleteAll calls; each call acquires it and must release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ClearableDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new androidx.room.EntityInsertionAdapter<UpdateHistoryEntity>(__db) {
      @Override
      protected String createQuery() {
        // Column order fixes the bind indexes 1 to 6 below; a row that clashes with an existing
        // key or unique column replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `update_history` (`id`,`login`,`feature`,`version`,`status`,`update_ms`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final UpdateHistoryEntity entity) {
        // A null id or version binds SQL NULL; a null id leaves the value to the table's key rule.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindString(2, entity.getLogin());
        statement.bindString(3, entity.getFeature());
        if (entity.getVersion() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getVersion());
        }
        statement.bindString(5, entity.getStatus());
        statement.bindLong(6, entity.getUpdateMs());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM update_history";
      }
    };
  }

  /**
   * Empty: every column binds as a plain string or long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertAll(final UpdateHistoryEntity[] data, final Continuation<? super Unit> continuation) {
    // With true, Room runs the callable in a transaction context off the caller's thread and
    // resumes the coroutine with its result.
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
        // a batch is stored whole or not at all.
        try {
          __insertionAdapter.insert(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Integer> continuation) {
    return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // Number of rows removed, 0 on an empty table.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released even when the delete throws, so later calls can acquire it.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }
}
