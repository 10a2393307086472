/*
 * Keeps account_line rows, thirteen columns per line keyed by a nullable id and grouped by a
 * login, through a Room data access object whose suspend methods run through
 * CoroutinesRoom.execute. Each write binds onto a statement built once in the constructor and runs
 * inside its own begin, mark-success and end transaction, so a throw before the mark leaves the
 * table unchanged. A shared bind method fills the thirteen columns for both inserts and the
 * update, binding NULL for each absent nullable field. getByLogin reverses that mapping and turns
 * NULL columns back into null fields. runInTransaction wraps the inherited logic of that name in
 * one Room transaction.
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

import app.store.entity.AccountLineEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class AccountLineDao extends AccountLineSource {

    /**
     * Shared by every adapter, statement and query below, and the target of each transaction they
     * open.
     */
    private final RoomDatabase database;

    private final androidx.room.EntityInsertionAdapter insertOrReplaceAdapter;

    /**
     * Used by insertAll. Its OR ABORT conflict rule turns a clashing row into an exception rather
     * than an overwrite.
     */
    private final androidx.room.EntityInsertionAdapter insertAbortAdapter;

    private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;

    private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Built once and reused; each call acquires it, binds the login, runs it and releases it in a
     * finally.
     */
    private final SharedSQLiteStatement deleteByLoginStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public AccountLineDao(final RoomDatabase database) {
        this.database = database;
        this.insertOrReplaceAdapter = new androidx.room.EntityInsertionAdapter<AccountLineEntity>(database) {
            @Override
            protected String createQuery() {
                // OR REPLACE swaps a clashing stored row for the new one instead of failing.
                return "INSERT OR REPLACE INTO `account_line` (`id`,`login`,`type`,`status`,`operator`,`infrastructure`,`offer_type`,`login_radius`,`msisdn`,`ott_id`,`omt_id`,`nexttv_id`,`max_allowed_tv_apps`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final AccountLineEntity entity) {
                AccountLineDao.this.bind(statement, entity);
            }
        };
        this.insertAbortAdapter = new androidx.room.EntityInsertionAdapter<AccountLineEntity>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `account_line` (`id`,`login`,`type`,`status`,`operator`,`infrastructure`,`offer_type`,`login_radius`,`msisdn`,`ott_id`,`omt_id`,`nexttv_id`,`max_allowed_tv_apps`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final AccountLineEntity entity) {
                AccountLineDao.this.bind(statement, entity);
            }
        };
        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<AccountLineEntity>(database) {
            @Override
            protected String createQuery() {
                // A null id is bound as NULL. Since id = NULL is never true in SQL, deleting an
                // entity that has no id removes no row.
                return "DELETE FROM `account_line` WHERE `id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final AccountLineEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
            }
        };
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<AccountLineEntity>(database) {
            @Override
            protected String createQuery() {
                // Fourteen placeholders: 1 to 13 are the SET values in table order, and 14 is the
                // id in the WHERE clause.
                return "UPDATE OR ABORT `account_line` SET `id` = ?,`login` = ?,`type` = ?,`status` = ?,`operator` = ?,`infrastructure` = ?,`offer_type` = ?,`login_radius` = ?,`msisdn` = ?,`ott_id` = ?,`omt_id` = ?,`nexttv_id` = ?,`max_allowed_tv_apps` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final AccountLineEntity entity) {
                // Fills placeholders 1 to 13. Placeholder 14 then repeats the same id, so the id
                // written by SET equals the one matched and the row keeps its id.
                AccountLineDao.this.bind(statement, entity);
                // WHERE clause: id of the row being updated
                if (entity.getId() == null) {
                    // With no id, the WHERE becomes id = NULL, which matches nothing, so updating
                    // such an entity changes zero rows.
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, entity.getId());
                }
            }
        };
        this.deleteByLoginStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM account_line WHERE login = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM account_line";
            }
        };
    }

    // Binds all thirteen columns in table order, nullable ones as NULL when absent
    private void bind(final SupportSQLiteStatement statement, final AccountLineEntity entity) {
        // Index 1 takes the id or NULL. Each later index matches the column list of the INSERT
        // statements and the SET part of the UPDATE, so changing an index here shifts what every
        // one of them writes.
        if (entity.getId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, entity.getId());
        }
        // login is the only text column bound without a null check, so getLogin must return a
        // non-null string.
        statement.bindString(2, entity.getLogin());
        if (entity.getType() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getType());
        }
        if (entity.getStatus() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.getStatus());
        }
        if (entity.getOperator() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.getOperator());
        }
        if (entity.getInfrastructure() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.getInfrastructure());
        }
        if (entity.getOfferType() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, entity.getOfferType());
        }
        if (entity.getLoginRadius() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, entity.getLoginRadius());
        }
        if (entity.getMsisdn() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, entity.getMsisdn());
        }
        if (entity.getOttId() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, entity.getOttId());
        }
        if (entity.getOmtId() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, entity.getOmtId());
        }
        if (entity.getNexttvId() == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, entity.getNexttvId());
        }
        // The Integer is unboxed and widened to a long for bindLong, so a value of 3 is stored as
        // 3; getByLogin reads it back with getInt.
        if (entity.getMaxAllowedTvApps() == null) {
            statement.bindNull(13);
        } else {
            statement.bindLong(13, entity.getMaxAllowedTvApps().intValue());
        }
    }

    /**
     * Empty because every column is a string or a whole number that SQLite stores without a type
     * converter.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertAll(final List list, final kotlin.coroutines.Continuation continuation) {
        // true selects Room's transaction dispatcher for the callable.
        return androidx.room.CoroutinesRoom.execute(
                this.database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        // Runs inside the transaction that CoroutinesRoom.execute opens; if any row fails before
                        // setTransactionSuccessful, the whole list rolls back.
                        AccountLineDao.this.database.beginTransaction();
                        try {
                            // Each row in the list is inserted in turn with OR ABORT. A clash
                            // throws out of this call and skips the success mark on the next line,
                            // and the exception then reaches the suspended caller.
                            AccountLineDao.this.insertAbortAdapter.insert(list);
                            AccountLineDao.this.database.setTransactionSuccessful();
                            // Unit is all a Kotlin caller gets; no row count or ids are returned.
                            return Unit.INSTANCE;
                        } finally {
                            AccountLineDao.this.database.endTransaction();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object deleteByLogin(final String login, final kotlin.coroutines.Continuation continuation) {
        // The result is the number of lines removed for that login: for example 2 when two rows
        // share it, and 0 for an unknown login.
        return androidx.room.CoroutinesRoom.execute(
                this.database,
                true,
                new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        final SupportSQLiteStatement acquire = AccountLineDao.this.deleteByLoginStatement
                                .acquire();
                        // Bound before the try; the one placeholder is the login in the WHERE
                        // clause.
                        acquire.bindString(1, login);
                        try {
                            AccountLineDao.this.database.beginTransaction();
                            try {
                                // executeUpdateDelete reports the deleted row count, which becomes
                                // the suspend result.
                                Integer value = acquire.executeUpdateDelete();
                                AccountLineDao.this.database.setTransactionSuccessful();
                                return value;
                            } finally {
                                AccountLineDao.this.database.endTransaction();
                            }
                        } finally {
                            // Released in the outer finally, so the statement goes back for reuse
                            // even if the delete or the commit throws.
                            AccountLineDao.this.deleteByLoginStatement.release(acquire);
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object deleteAll(final kotlin.coroutines.Continuation continuation) {
        // Unlike deleteByLogin, this returns Unit and drops the count from executeUpdateDelete, so
        // callers learn only that the table was cleared.
        return androidx.room.CoroutinesRoom.execute(
                this.database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        // Acquired before the transaction opens, so the outer finally can release
                        // it whatever happens inside.
                        final SupportSQLiteStatement acquire = AccountLineDao.this.deleteAllStatement.acquire();
                        try {
                            AccountLineDao.this.database.beginTransaction();
                            try {
                                acquire.executeUpdateDelete();
                                AccountLineDao.this.database.setTransactionSuccessful();
                                return Unit.INSTANCE;
                            } finally {
                                AccountLineDao.this.database.endTransaction();
                            }
                        } finally {
                            AccountLineDao.this.deleteAllStatement.release(acquire);
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object getByLogin(final String login, final kotlin.coroutines.Continuation continuation) {
        // Acquired from Room's pool and bound with the login before execute starts; the finally
        // below hands it back once the rows are read.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM account_line WHERE login = ?", 1);
        statement.bindString(1, login);
        // Passed to execute so that cancelling the calling coroutine can also cancel the query in
        // progress.
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        // false marks a read, so the callable runs without opening a transaction.
        return androidx.room.CoroutinesRoom.execute(
                this.database,
                false,
                signal,
                new Callable<List<AccountLineEntity>>() {
                    @Override
                    public List<AccountLineEntity> call() {
                        // The false argument leaves the cursor uncopied, so rows are read straight
                        // from SQLite inside the try.
                        final Cursor cursor = DBUtil.query(
                                AccountLineDao.this.database,
                                statement,
                                false,
                                null);
                        try {
                            // Each index is looked up by name and throws if missing, so the
                            // mapping does not depend on the column order of SELECT *.
                            final int idIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "id");
                            final int loginIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "login");
                            final int typeIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "type");
                            final int statusIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "status");
                            final int operatorIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "operator");
                            final int infraIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "infrastructure");
                            final int offerTypeIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "offer_type");
                            final int radiusIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "login_radius");
                            final int msisdnIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "msisdn");
                            final int ottIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "ott_id");
                            final int omtIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "omt_id");
                            final int nexttvIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "nexttv_id");
                            final int maxAppsIdx = CursorUtil.getColumnIndexOrThrow(cursor,
                                    "max_allowed_tv_apps");
                            // Pre-sized to the row count; a login with no lines gives an empty
                            // list.
                            final List<AccountLineEntity> result = new ArrayList<AccountLineEntity>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                final Long id;
                                // isNull is checked first because Cursor leaves the result of
                                // getLong on NULL implementation-defined. This way a row stored
                                // without an id comes back with a null id rather than a number.
                                if (cursor.isNull(idIdx)) {
                                    id = null;
                                } else {
                                    id = cursor.getLong(idIdx);
                                }
                                // Read without a null check, mirroring the bind step, which always
                                // binds login as a string.
                                final String line_login = cursor.getString(loginIdx);
                                final String type;
                                // Every optional text column follows the same pattern: NULL in the
                                // row gives a null field, matching the bindNull path used when
                                // writing.
                                if (cursor.isNull(typeIdx)) {
                                    type = null;
                                } else {
                                    type = cursor.getString(typeIdx);
                                }
                                final String status;
                                if (cursor.isNull(statusIdx)) {
                                    status = null;
                                } else {
                                    status = cursor.getString(statusIdx);
                                }
                                final String operator;
                                if (cursor.isNull(operatorIdx)) {
                                    operator = null;
                                } else {
                                    operator = cursor.getString(operatorIdx);
                                }
                                final String infra;
                                if (cursor.isNull(infraIdx)) {
                                    infra = null;
                                } else {
                                    infra = cursor.getString(infraIdx);
                                }
                                final String offerType;
                                if (cursor.isNull(offerTypeIdx)) {
                                    offerType = null;
                                } else {
                                    offerType = cursor.getString(offerTypeIdx);
                                }
                                final String loginRadius;
                                if (cursor.isNull(radiusIdx)) {
                                    loginRadius = null;
                                } else {
                                    loginRadius = cursor.getString(radiusIdx);
                                }
                                final String msisdn;
                                if (cursor.isNull(msisdnIdx)) {
                                    msisdn = null;
                                } else {
                                    msisdn = cursor.getString(msisdnIdx);
                                }
                                final String ottId;
                                if (cursor.isNull(ottIdx)) {
                                    ottId = null;
                                } else {
                                    ottId = cursor.getString(ottIdx);
                                }
                                final String omtId;
                                if (cursor.isNull(omtIdx)) {
                                    omtId = null;
                                } else {
                                    omtId = cursor.getString(omtIdx);
                                }
                                final String nexttvId;
                                if (cursor.isNull(nexttvIdx)) {
                                    nexttvId = null;
                                } else {
                                    nexttvId = cursor.getString(nexttvIdx);
                                }
                                final Integer maxIdx;
                                // NULL stays null. Otherwise the stored whole number, say 3, is
                                // boxed back to Integer 3, the reverse of the widening done in
                                // bind.
                                if (cursor.isNull(maxAppsIdx)) {
                                    maxIdx = null;
                                } else {
                                    maxIdx = Integer.valueOf(cursor.getInt(maxAppsIdx));
                                }
                                // Arguments go to the AccountLineEntity constructor in the same
                                // order as the table columns.
                                result.add(
                                        new AccountLineEntity(id,
                                                line_login,
                                                type,
                                                status,
                                                operator,
                                                infra,
                                                offerType,
                                                loginRadius,
                                                msisdn,
                                                ottId,
                                                omtId,
                                                nexttvId,
                                                maxIdx));
                            }
                            return result;
                        } finally {
                            // The cursor is closed and then the query is returned to the pool, on
                            // both normal return and exception.
                            cursor.close();
                            statement.release();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object runInTransaction(final String str,
            final List list,
            final kotlin.coroutines.Continuation continuation) {
        // withTransaction runs the inherited runInTransaction inside one Room transaction. The
        // calls it makes on this database commit together, or roll back together if it throws, and
        // the begin and end pairs inside the DAO methods nest within that outer transaction.
        return RoomDatabaseKt.withTransaction(
                this.database,
                innerContinuation -> AccountLineDao.super.runInTransaction(str,
                        list,
                        (kotlin.coroutines.Continuation) innerContinuation),
                continuation);
    }
}
