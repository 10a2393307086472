package app.channel.dao;

import androidx.appcompat.app.z_2;
import androidx.room.g0_2;
import androidx.room.j_2;
import androidx.room.k_2;
import androidx.room.w_2;

import entity.FavoriteChannelEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.f0_2;

public final class FavoriteChannelDao implements PurgeDao {
    private final w_2 database;
    private final k_2 insertAdapter;
    private final j_2 deleteAdapter;
    private final j_2 updateAdapter;
    private final g0_2 clearAdapter;

    public FavoriteChannelDao(w_2 database) {
        this.database = database;
        this.insertAdapter = new k_2(database) {
            @Override
            protected String e() {
                // A row with an existing channel_id is replaced rather than rejected.
                return "INSERT OR REPLACE INTO `favorite_channel` (`channel_id`) VALUES (?)";
            }

            @Override
            protected void i(e7.k_2 statement, Object value) {
                z_2.a(value);
                bindEntity(statement, null);
            }

            // Always throws a NullPointerException; no columns are bound.
            protected void bindEntity(e7.k_2 statement, FavoriteChannelEntity entity) {
                throw null;
            }
        };
        this.deleteAdapter = new j_2(database) {
            @Override
            protected String e() {
                return "DELETE FROM `favorite_channel` WHERE `channel_id` = ?";
            }

            @Override
            protected void i(e7.k_2 statement, Object value) {
                z_2.a(value);
                bindEntity(statement, null);
            }

            // Always throws a NullPointerException; no columns are bound.
            protected void bindEntity(e7.k_2 statement, FavoriteChannelEntity entity) {
                throw null;
            }
        };
        this.updateAdapter = new j_2(database) {
            @Override
            protected String e() {
                // A constraint violation aborts this statement. The key is bound twice: once as
                // the new value and once in the WHERE clause.
                return "UPDATE OR ABORT `favorite_channel` SET `channel_id` = ? WHERE `channel_id` = ?";
            }

            @Override
            protected void i(e7.k_2 statement, Object value) {
                z_2.a(value);
                bindEntity(statement, null);
            }

            // Always throws a NullPointerException; no columns are bound.
            protected void bindEntity(e7.k_2 statement, FavoriteChannelEntity entity) {
                throw null;
            }
        };
        this.clearAdapter = new g0_2(database) {
            @Override
            public String e() {
                // Has no parameters and removes every row in the table.
                return "delete from favorite_channel";
            }
        };
    }

    public static List getEmptyList() {
        // Returns the shared immutable empty list, so adding to it throws.
        return Collections.emptyList();
    }

    // Not supported by this DAO.
    @Override
    public Object upsert(Object[] objArr, vx.d_2 continuation) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object purge(vx.d_2 continuation) {
        return androidx.room.f_2.b(database, true, new Callable() {
            @Override
            public f0_2 call() {
                // The statement is acquired before the transaction, so the outer finally returns
                // it even if beginTransaction throws.
                e7.k_2 statement = FavoriteChannelDao.this.clearAdapter.b();
                f0_2 result;
                try {
                    FavoriteChannelDao.this.database.beginTransaction();
                    try {
                        statement.y();
                        // Changes are committed only if this line is reached. Otherwise
                        // endTransaction rolls them back.
                        FavoriteChannelDao.this.database.setTransactionSuccessful();
                        result = f0_2.a;
                    } finally {
                        FavoriteChannelDao.this.database.endTransaction();
                    }
                } finally {
                    // Returns the statement for reuse whether or not the delete succeeded.
                    FavoriteChannelDao.this.clearAdapter.h(statement);
                }
                return result;
            }
        }, continuation);
    }
}
