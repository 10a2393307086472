package app.account;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.a0_2;
import androidx.room.g0_2;
import androidx.room.w_2;
import androidx.room.x_2;

import app.store.entity.AccountLineEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.f0_2;

/**
 * Room-backed access to account_line, whose rows are keyed by a nullable numeric id.
 */
public final class AccountLineDao extends AccountLineSource {

    private final w_2 database;

    private final androidx.room.k_2 insertOrReplaceAdapter;

    private final androidx.room.k_2 insertAbortAdapter;

    private final androidx.room.j_2 deleteAdapter;

    private final androidx.room.j_2 updateAdapter;

    private final g0_2 deleteByLoginStatement;

    private final g0_2 deleteAllStatement;

    public AccountLineDao(final w_2 database) {
        this.database = database;
        this.insertOrReplaceAdapter = new androidx.room.k_2<AccountLineEntity>(database) {
            @Override
            protected String e() {
                return "INSERT OR REPLACE INTO `account_line` (`id`,`login`,`type`,`status`,`operator`,`infrastructure`,`offer_type`,`login_radius`,`msisdn`,`ott_id`,`omt_id`,`nexttv_id`,`max_allowed_tv_apps`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void i(final e7.k_2 statement,
                    final AccountLineEntity entity) {
                AccountLineDao.this.bind(statement, entity);
            }
        };
        // Used by insertAll; a duplicate id aborts, and the surrounding transaction then discards
        // the whole list.
        this.insertAbortAdapter = new androidx.room.k_2<AccountLineEntity>(database) {
            @Override
            protected String e() {
                return "INSERT OR ABORT INTO `account_line` (`id`,`login`,`type`,`status`,`operator`,`infrastructure`,`offer_type`,`login_radius`,`msisdn`,`ott_id`,`omt_id`,`nexttv_id`,`max_allowed_tv_apps`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void i(final e7.k_2 statement,
                    final AccountLineEntity entity) {
                AccountLineDao.this.bind(statement, entity);
            }
        };
        this.deleteAdapter = new androidx.room.j_2<AccountLineEntity>(database) {
            @Override
            protected String e() {
                return "DELETE FROM `account_line` WHERE `id` = ?";
            }

            @Override
            protected void i(final e7.k_2 statement,
                    final AccountLineEntity entity) {
                // A null id is bound as SQL NULL; "id = NULL" never matches, so nothing is
                // deleted.
                if (entity.getId() == null) {
                    statement.O0(1);
                } else {
                    statement.x0(1, entity.getId());
                }
            }
        };
        this.updateAdapter = new androidx.room.j_2<AccountLineEntity>(database) {
            @Override
            protected String e() {
                // Parameters 1 to 13 are the new column values; parameter 14 matches the row by
                // id.
                return "UPDATE OR ABORT `account_line` SET `id` = ?,`login` = ?,`type` = ?,`status` = ?,`operator` = ?,`infrastructure` = ?,`offer_type` = ?,`login_radius` = ?,`msisdn` = ?,`ott_id` = ?,`omt_id` = ?,`nexttv_id` = ?,`max_allowed_tv_apps` = ? WHERE `id` = ?";
            }

            @Override
            protected void i(final e7.k_2 statement,
                    final AccountLineEntity entity) {
                AccountLineDao.this.bind(statement, entity);
                // WHERE clause: id of the row being updated
                if (entity.getId() == null) {
                    statement.O0(14);
                } else {
                    statement.x0(14, entity.getId());
                }
            }
        };
        this.deleteByLoginStatement = new g0_2(database) {
            @Override
            public String e() {
                return "DELETE FROM account_line WHERE login = ?";
            }
        };
        this.deleteAllStatement = new g0_2(database) {
            @Override
            public String e() {
                return "DELETE FROM account_line";
            }
        };
    }

    // Binds all thirteen columns in table order, nullable ones as NULL when absent
    private void bind(final e7.k_2 statement, final AccountLineEntity entity) {
        if (entity.getId() == null) {
            statement.O0(1);
        } else {
            statement.x0(1, entity.getId());
        }
        statement.o0(2, entity.getLogin());
        if (entity.getType() == null) {
            statement.O0(3);
        } else {
            statement.o0(3, entity.getType());
        }
        if (entity.getStatus() == null) {
            statement.O0(4);
        } else {
            statement.o0(4, entity.getStatus());
        }
        if (entity.getOperator() == null) {
            statement.O0(5);
        } else {
            statement.o0(5, entity.getOperator());
        }
        if (entity.getInfrastructure() == null) {
            statement.O0(6);
        } else {
            statement.o0(6, entity.getInfrastructure());
        }
        if (entity.getOfferType() == null) {
            statement.O0(7);
        } else {
            statement.o0(7, entity.getOfferType());
        }
        if (entity.getLoginRadius() == null) {
            statement.O0(8);
        } else {
            statement.o0(8, entity.getLoginRadius());
        }
        if (entity.getMsisdn() == null) {
            statement.O0(9);
        } else {
            statement.o0(9, entity.getMsisdn());
        }
        if (entity.getOttId() == null) {
            statement.O0(10);
        } else {
            statement.o0(10, entity.getOttId());
        }
        if (entity.getOmtId() == null) {
            statement.O0(11);
        } else {
            statement.o0(11, entity.getOmtId());
        }
        if (entity.getNexttvId() == null) {
            statement.O0(12);
        } else {
            statement.o0(12, entity.getNexttvId());
        }
        if (entity.getMaxAllowedTvApps() == null) {
            statement.O0(13);
        } else {
            // The Integer is unboxed and bound as a long.
            statement.x0(13, entity.getMaxAllowedTvApps().intValue());
        }
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertAll(final List list, final vx.d_2 continuation) {
        return androidx.room.f_2.b(
                this.database,
                true,
                new Callable<f0_2>() {
                    @Override
                    public f0_2 call() {
                        // Runs inside the transaction that f_2.b opens; if any row fails before
                        // setTransactionSuccessful, the whole list rolls back.
                        AccountLineDao.this.database.beginTransaction();
                        try {
                            AccountLineDao.this.insertAbortAdapter.j(list);
                            AccountLineDao.this.database.setTransactionSuccessful();
                            return f0_2.a;
                        } finally {
                            AccountLineDao.this.database.endTransaction();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object deleteByLogin(final String login, final vx.d_2 continuation) {
        return androidx.room.f_2.b(
                this.database,
                true,
                new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        final e7.k_2 acquire = AccountLineDao.this.deleteByLoginStatement
                                .b();
                        // Bound before the try, so an exception here leaves the statement
                        // unreleased.
                        acquire.o0(1, login);
                        try {
                            AccountLineDao.this.database.beginTransaction();
                            try {
                                // The number of rows deleted for that login; zero when none
                                // matched.
                                Integer value = acquire.y();
                                AccountLineDao.this.database.setTransactionSuccessful();
                                return value;
                            } finally {
                                AccountLineDao.this.database.endTransaction();
                            }
                        } finally {
                            AccountLineDao.this.deleteByLoginStatement.h(acquire);
                        }
                    }
                },
                continuation);
    }

    /**
     * Unlike AccountDataDao, this version discards the row count and returns the unit value.
     */
    @Override
    public Object deleteAll(final vx.d_2 continuation) {
        return androidx.room.f_2.b(
                this.database,
                true,
                new Callable<f0_2>() {
                    @Override
                    public f0_2 call() {
                        final e7.k_2 acquire = AccountLineDao.this.deleteAllStatement.b();
                        try {
                            AccountLineDao.this.database.beginTransaction();
                            try {
                                acquire.y();
                                AccountLineDao.this.database.setTransactionSuccessful();
                                return f0_2.a;
                            } finally {
                                AccountLineDao.this.database.endTransaction();
                            }
                        } finally {
                            AccountLineDao.this.deleteAllStatement.h(acquire);
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object getByLogin(final String login, final vx.d_2 continuation) {
        // The statement is released in the finally block after the cursor closes.
        final a0_2 statement = a0_2.i(
                "SELECT * FROM account_line WHERE login = ?", 1);
        statement.o0(1, login);
        final CancellationSignal signal = c7.b_2.a();
        return androidx.room.f_2.a(
                this.database,
                false,
                signal,
                new Callable<List<AccountLineEntity>>() {
                    @Override
                    public List<AccountLineEntity> call() {
                        final Cursor cursor = c7.b_2.c(
                                AccountLineDao.this.database,
                                statement,
                                false,
                                null);
                        try {
                            final int idIdx = c7.a_2.e(cursor,
                                    "id");
                            final int loginIdx = c7.a_2.e(cursor,
                                    "login");
                            final int typeIdx = c7.a_2.e(cursor,
                                    "type");
                            final int statusIdx = c7.a_2.e(cursor,
                                    "status");
                            final int operatorIdx = c7.a_2.e(cursor,
                                    "operator");
                            final int infraIdx = c7.a_2.e(cursor,
                                    "infrastructure");
                            final int offerTypeIdx = c7.a_2.e(cursor,
                                    "offer_type");
                            final int radiusIdx = c7.a_2.e(cursor,
                                    "login_radius");
                            final int msisdnIdx = c7.a_2.e(cursor,
                                    "msisdn");
                            final int ottIdx = c7.a_2.e(cursor,
                                    "ott_id");
                            final int omtIdx = c7.a_2.e(cursor,
                                    "omt_id");
                            final int nexttvIdx = c7.a_2.e(cursor,
                                    "nexttv_id");
                            final int maxAppsIdx = c7.a_2.e(cursor,
                                    "max_allowed_tv_apps");
                            final List<AccountLineEntity> result = new ArrayList<AccountLineEntity>(cursor.getCount());
                            // Each nullable column is checked with isNull first, because getLong
                            // and getInt return 0 for NULL and would hide missing values.
                            while (cursor.moveToNext()) {
                                final Long id;
                                if (cursor.isNull(idIdx)) {
                                    id = null;
                                } else {
                                    id = cursor.getLong(idIdx);
                                }
                                // No null check here; the login column is read directly.
                                final String line_login = cursor.getString(loginIdx);
                                final String type;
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
                                if (cursor.isNull(maxAppsIdx)) {
                                    maxIdx = null;
                                } else {
                                    // Boxed so that a NULL column can stay null instead of
                                    // becoming 0.
                                    maxIdx = Integer.valueOf(cursor.getInt(maxAppsIdx));
                                }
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
                            cursor.close();
                            statement.m();
                        }
                    }
                },
                continuation);
    }

    /**
     * Runs the superclass work in a single transaction with the given string and list.
     */
    @Override
    public Object runInTransaction(final String str,
            final List list,
            final vx.d_2 continuation) {
        return x_2.d(
                this.database,
                innerContinuation -> AccountLineDao.super.runInTransaction(str,
                        list,
                        (vx.d_2) innerContinuation),
                continuation);
    }
}
