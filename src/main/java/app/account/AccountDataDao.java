/*
 * Stores and reads account_data rows, each a login, key, value and origin string, through a Room
 * data access object whose suspend methods hand their work to CoroutinesRoom.execute. Each write
 * binds values onto a statement built once in the constructor, then runs between beginTransaction,
 * setTransactionSuccessful and endTransaction, so a throw before the success mark leaves the table
 * unchanged. getByLogin binds the login onto a pooled query, maps each cursor row into an
 * AccountDataEntity and hands the query back when done. Rows are matched by login and key in the
 * entity delete and update, and by login and origin in the bulk delete. runInTransaction runs the
 * inherited logic of the same name inside one Room transaction.
 */
package app.account;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.store.entity.AccountDataEntity;
import entity.AccountDataValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class AccountDataDao extends AccountDataSource {

    /**
     * The one database behind every adapter, statement and query here; all of them compile SQL and
     * open transactions against it.
     */
    private final RoomDatabase database;

    /**
     * Each adapter pairs the SQL from createQuery with a bind method; the insert and update
     * adapters reuse the shared four-column bind, so their placeholder order stays the same.
     */
    private final androidx.room.EntityInsertionAdapter insertOrReplaceAdapter;

    private final androidx.room.EntityInsertionAdapter insertAdapter;

    private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;

    private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Compiled once and shared; each use acquires it, binds, runs it, then releases it in a
     * finally so later calls can reuse it.
     */
    private final SharedSQLiteStatement deleteByLoginAndOriginStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public AccountDataDao(final RoomDatabase database) {
        this.database = database;
        this.insertOrReplaceAdapter = new androidx.room.EntityInsertionAdapter<AccountDataEntity>(database) {
            @Override
            protected String createQuery() {
                // OR REPLACE makes a row that clashes with a uniqueness constraint overwrite the
                // stored row instead of failing.
                return "INSERT OR REPLACE INTO `account_data` (`login`,`key`,`value`,`origin`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final AccountDataEntity entity) {
                AccountDataDao.this.bind(statement, entity);
            }
        };
        this.insertAdapter = new androidx.room.EntityInsertionAdapter<AccountDataEntity>(database) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a clash throw and undo the current statement; insertAll uses this
                // adapter, so a duplicate stops the whole batch.
                return "INSERT OR ABORT INTO `account_data` (`login`,`key`,`value`,`origin`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final AccountDataEntity entity) {
                AccountDataDao.this.bind(statement, entity);
            }
        };
        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<AccountDataEntity>(database) {
            @Override
            protected String createQuery() {
                // Only login and key are bound, so the entity's value and origin play no part in
                // choosing the row to remove.
                return "DELETE FROM `account_data` WHERE `login` = ? AND `key` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final AccountDataEntity entity) {
                statement.bindString(1, entity.getLogin());
                statement.bindString(2, entity.getKey());
            }
        };
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<AccountDataEntity>(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `account_data` SET `login` = ?,`key` = ?,`value` = ?,`origin` = ? WHERE `login` = ? AND `key` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final AccountDataEntity entity) {
                // Fills placeholders 1 to 4. Because 5 and 6 take the same login and key, SET
                // writes those two columns back to their current values, and only value and origin
                // really change.
                AccountDataDao.this.bind(statement, entity);
                // WHERE clause: primary key of the row being updated
                statement.bindString(5, entity.getLogin());
                statement.bindString(6, entity.getKey());
            }
        };
        this.deleteByLoginAndOriginStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM account_data WHERE login = ? AND origin = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM account_data";
            }
        };
    }

    // Binds all four columns in table order
    private void bind(final SupportSQLiteStatement statement, final AccountDataEntity entity) {
        // Indexes 1 to 4 follow the column list of both INSERT statements and the SET part of the
        // UPDATE, so changing an index here changes what each of them writes. None of the four has
        // a bindNull path, so every getter must return a non-null string.
        statement.bindString(1, entity.getLogin());
        statement.bindString(2, entity.getKey());
        statement.bindString(3, entity.getValue());
        statement.bindString(4, entity.getOrigin());
    }

    /**
     * Empty because every column is a plain string that SQLite stores without a type converter.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertAll(final List list, final kotlin.coroutines.Continuation continuation) {
        // Passing true runs the callable as a write in Room's transaction context. The insert
        // adapter writes each row with OR ABORT. If the third of three rows clashes, the exception
        // skips setTransactionSuccessful, endTransaction rolls back the first two, and the
        // exception reaches the caller.
        return androidx.room.CoroutinesRoom.execute(
                this.database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        AccountDataDao.this.database.beginTransaction();
                        try {
                            AccountDataDao.this.insertAdapter.insert(list);
                            AccountDataDao.this.database.setTransactionSuccessful();
                            // The Kotlin caller sees a suspend function returning Unit; no row ids
                            // come back.
                            return Unit.INSTANCE;
                        } finally {
                            AccountDataDao.this.database.endTransaction();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object deleteAll(final kotlin.coroutines.Continuation continuation) {
        return androidx.room.CoroutinesRoom.execute(
                this.database,
                true,
                new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        // Acquired before the transaction opens and released in the outer finally,
                        // so the shared statement goes back for reuse even when the delete or the
                        // commit throws.
                        final SupportSQLiteStatement acquire = AccountDataDao.this.deleteAllStatement.acquire();
                        try {
                            AccountDataDao.this.database.beginTransaction();
                            try {
                                // executeUpdateDelete gives the number of rows removed, which
                                // becomes the suspend result; an empty table gives 0.
                                Integer value = acquire.executeUpdateDelete();
                                AccountDataDao.this.database.setTransactionSuccessful();
                                return value;
                            } finally {
                                AccountDataDao.this.database.endTransaction();
                            }
                        } finally {
                            AccountDataDao.this.deleteAllStatement.release(acquire);
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object deleteByLoginAndOrigin(final String login,
            final String origin,
            final kotlin.coroutines.Continuation continuation) {
        return androidx.room.CoroutinesRoom.execute(
                this.database,
                true,
                new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        final SupportSQLiteStatement acquire = AccountDataDao.this.deleteByLoginAndOriginStatement
                                .acquire();
                        // Bound before the try, with index 1 as login and 2 as origin to match the
                        // WHERE order. A login stored under two origins loses only the rows of the
                        // origin passed, and the count of those rows is returned.
                        acquire.bindString(1, login);
                        acquire.bindString(2, origin);
                        try {
                            AccountDataDao.this.database.beginTransaction();
                            try {
                                Integer value = acquire.executeUpdateDelete();
                                AccountDataDao.this.database.setTransactionSuccessful();
                                return value;
                            } finally {
                                AccountDataDao.this.database.endTransaction();
                            }
                        } finally {
                            AccountDataDao.this.deleteByLoginAndOriginStatement.release(acquire);
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object getByLogin(final String login, final kotlin.coroutines.Continuation continuation) {
        // The query is built per call and released in finally through statement.release().
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM account_data WHERE login = ?", 1);
        statement.bindString(1, login);
        // Handed to execute so that cancelling the calling coroutine can also cancel the running
        // query.
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        // false marks this as a read, so Room runs the callable on its query dispatcher and no
        // transaction is opened around it.
        return androidx.room.CoroutinesRoom.execute(
                this.database,
                false,
                signal,
                new Callable<List<AccountDataEntity>>() {
                    @Override
                    public List<AccountDataEntity> call() {
                        final Cursor cursor = DBUtil.query(
                                AccountDataDao.this.database,
                                statement,
                                false,
                                null);
                        try {
                            // Columns are found by name, and a missing one throws, so the mapping
                            // below does not depend on the order in which SELECT * returns them.
                            final int loginIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "login");
                            final int keyIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "key");
                            final int valueIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "value");
                            final int originIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "origin");
                            // Sized to the row count up front; a login with no rows yields an
                            // empty list, never null.
                            final List<AccountDataEntity> result = new ArrayList<AccountDataEntity>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                result.add(
                                        new AccountDataEntity(cursor.getString(loginIdx),
                                                cursor.getString(keyIdx),
                                                cursor.getString(valueIdx),
                                                cursor.getString(originIdx)));
                            }
                            return result;
                        } finally {
                            // The cursor is closed before the query it came from is handed back,
                            // on both normal return and exception.
                            cursor.close();
                            statement.release();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object runInTransaction(final String str,
            final AccountDataValues accountDataValues,
            final Map overrides,
            final kotlin.coroutines.Continuation continuation) {
        // withTransaction runs the inherited runInTransaction with a continuation tied to a Room
        // transaction. Every call it makes on this database then commits together, or rolls back
        // together if it throws, and the begin and end pairs inside the DAO methods nest within
        // that outer transaction.
        return RoomDatabaseKt.withTransaction(
                this.database,
                innerContinuation -> AccountDataDao.super.runInTransaction(str,
                        accountDataValues,
                        overrides,
                        (kotlin.coroutines.Continuation) innerContinuation),
                continuation);
    }
}
