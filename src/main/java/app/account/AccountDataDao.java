package app.account;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.a0_2;
import androidx.room.g0_2;
import androidx.room.w_2;
import androidx.room.x_2;

import app.store.entity.AccountDataEntity;
import entity.AccountDataValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.f0_2;

/**
 * Room-backed access to the account_data table, whose rows are keyed by login and key.
 */
public final class AccountDataDao extends AccountDataSource {

    private final w_2 database;

    private final androidx.room.k_2 insertOrReplaceAdapter;

    private final androidx.room.k_2 insertAdapter;

    private final androidx.room.j_2 deleteAdapter;

    private final androidx.room.j_2 updateAdapter;

    private final g0_2 deleteByLoginAndOriginStatement;

    private final g0_2 deleteAllStatement;

    public AccountDataDao(final w_2 database) {
        this.database = database;
        // A row with the same login and key is replaced rather than rejected.
        this.insertOrReplaceAdapter = new androidx.room.k_2<AccountDataEntity>(database) {
            @Override
            protected String e() {
                return "INSERT OR REPLACE INTO `account_data` (`login`,`key`,`value`,`origin`) VALUES (?,?,?,?)";
            }

            @Override
            protected void i(final e7.k_2 statement,
                    final AccountDataEntity entity) {
                AccountDataDao.this.bind(statement, entity);
            }
        };
        // Used by insertAll; a conflicting login and key aborts the statement, and the surrounding
        // transaction then rolls back the whole batch.
        this.insertAdapter = new androidx.room.k_2<AccountDataEntity>(database) {
            @Override
            protected String e() {
                return "INSERT OR ABORT INTO `account_data` (`login`,`key`,`value`,`origin`) VALUES (?,?,?,?)";
            }

            @Override
            protected void i(final e7.k_2 statement,
                    final AccountDataEntity entity) {
                AccountDataDao.this.bind(statement, entity);
            }
        };
        this.deleteAdapter = new androidx.room.j_2<AccountDataEntity>(database) {
            @Override
            protected String e() {
                // Only the key columns are bound, so the value and origin of the passed entity
                // play no part in the match.
                return "DELETE FROM `account_data` WHERE `login` = ? AND `key` = ?";
            }

            @Override
            protected void i(final e7.k_2 statement,
                    final AccountDataEntity entity) {
                statement.o0(1, entity.getLogin());
                statement.o0(2, entity.getKey());
            }
        };
        this.updateAdapter = new androidx.room.j_2<AccountDataEntity>(database) {
            @Override
            protected String e() {
                // Parameters 1 to 4 set the new values; 5 and 6 locate the existing row by its
                // current login and key.
                return "UPDATE OR ABORT `account_data` SET `login` = ?,`key` = ?,`value` = ?,`origin` = ? WHERE `login` = ? AND `key` = ?";
            }

            @Override
            protected void i(final e7.k_2 statement,
                    final AccountDataEntity entity) {
                // Fills parameters 1 to 4; the WHERE parameters follow, so bind must stay limited
                // to the first four.
                AccountDataDao.this.bind(statement, entity);
                // WHERE clause: primary key of the row being updated
                statement.o0(5, entity.getLogin());
                statement.o0(6, entity.getKey());
            }
        };
        this.deleteByLoginAndOriginStatement = new g0_2(database) {
            @Override
            public String e() {
                return "DELETE FROM account_data WHERE login = ? AND origin = ?";
            }
        };
        this.deleteAllStatement = new g0_2(database) {
            @Override
            public String e() {
                return "DELETE FROM account_data";
            }
        };
    }

    // Binds all four columns in table order
    private void bind(final e7.k_2 statement, final AccountDataEntity entity) {
        statement.o0(1, entity.getLogin());
        statement.o0(2, entity.getKey());
        statement.o0(3, entity.getValue());
        statement.o0(4, entity.getOrigin());
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertAll(final List list, final vx.d_2 continuation) {
        // The true flag runs the callable inside a transaction; the explicit begin and end nest
        // within it.
        return androidx.room.f_2.b(
                this.database,
                true,
                new Callable<f0_2>() {
                    @Override
                    public f0_2 call() {
                        AccountDataDao.this.database.beginTransaction();
                        try {
                            AccountDataDao.this.insertAdapter.j(list);
                            // Without this call endTransaction rolls back, so an exception from j
                            // discards every row in the list.
                            AccountDataDao.this.database.setTransactionSuccessful();
                            return f0_2.a;
                        } finally {
                            AccountDataDao.this.database.endTransaction();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object deleteAll(final vx.d_2 continuation) {
        return androidx.room.f_2.b(
                this.database,
                true,
                new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        // The statement is acquired before the transaction and always released in
                        // the outer finally, even if the delete throws.
                        final e7.k_2 acquire = AccountDataDao.this.deleteAllStatement.b();
                        try {
                            AccountDataDao.this.database.beginTransaction();
                            try {
                                // The returned count is the number of rows removed; zero when the
                                // table was already empty.
                                Integer value = acquire.y();
                                AccountDataDao.this.database.setTransactionSuccessful();
                                return value;
                            } finally {
                                AccountDataDao.this.database.endTransaction();
                            }
                        } finally {
                            AccountDataDao.this.deleteAllStatement.h(acquire);
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object deleteByLoginAndOrigin(final String login,
            final String origin,
            final vx.d_2 continuation) {
        return androidx.room.f_2.b(
                this.database,
                true,
                new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        final e7.k_2 acquire = AccountDataDao.this.deleteByLoginAndOriginStatement
                                .b();
                        // Parameters are bound before the try block, so a failure here skips the
                        // release in finally.
                        acquire.o0(1, login);
                        acquire.o0(2, origin);
                        try {
                            AccountDataDao.this.database.beginTransaction();
                            try {
                                Integer value = acquire.y();
                                AccountDataDao.this.database.setTransactionSuccessful();
                                return value;
                            } finally {
                                AccountDataDao.this.database.endTransaction();
                            }
                        } finally {
                            AccountDataDao.this.deleteByLoginAndOriginStatement.h(acquire);
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object getByLogin(final String login, final vx.d_2 continuation) {
        // The query is built per call and released in finally through statement.m().
        final a0_2 statement = a0_2.i(
                "SELECT * FROM account_data WHERE login = ?", 1);
        statement.o0(1, login);
        // The signal lets a cancelled coroutine stop the query; false means no write transaction
        // is opened for the read.
        final CancellationSignal signal = c7.b_2.a();
        return androidx.room.f_2.a(
                this.database,
                false,
                signal,
                new Callable<List<AccountDataEntity>>() {
                    @Override
                    public List<AccountDataEntity> call() {
                        final Cursor cursor = c7.b_2.c(
                                AccountDataDao.this.database,
                                statement,
                                false,
                                null);
                        try {
                            final int loginIdx = c7.a_2.e(cursor,
                                    "login");
                            final int keyIdx = c7.a_2.e(cursor,
                                    "key");
                            final int valueIdx = c7.a_2.e(cursor,
                                    "value");
                            final int originIdx = c7.a_2.e(cursor,
                                    "origin");
                            // Sized to the cursor's row count; an unknown login yields an empty
                            // list, not null.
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
                            cursor.close();
                            statement.m();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object runInTransaction(final String str,
            final AccountDataValues accountDataValues,
            final Map overrides,
            final vx.d_2 continuation) {
        // Runs the superclass logic inside one database transaction so all its reads and writes
        // commit or roll back together.
        return x_2.d(
                this.database,
                innerContinuation -> AccountDataDao.super.runInTransaction(str,
                        accountDataValues,
                        overrides,
                        (vx.d_2) innerContinuation),
                continuation);
    }
}
