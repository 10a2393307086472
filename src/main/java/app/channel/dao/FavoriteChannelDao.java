/*
 * Room DAO for the favorite_channel table. purge deletes every row in one write transaction run
 * through CoroutinesRoom and resumes with Unit; the constructor also prepares statements that
 * insert, delete and update rows by channel_id, and a shared statement that clears the table.
 */
package app.channel.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.FavoriteChannelEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class FavoriteChannelDao implements PurgeDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Shared, reusable statement that deletes all favorite_channel rows; purge acquires and
     * releases it.
     */
    private final SharedSQLiteStatement clearAdapter;

    public FavoriteChannelDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // INSERT OR REPLACE overwrites an existing row whose channel_id clashes on a
                // unique key.
                return "INSERT OR REPLACE INTO `favorite_channel` (`channel_id`) VALUES (?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                bindEntity(statement, null);
            }

            // Always throws a NullPointerException; no columns are bound.
            protected void bindEntity(SupportSQLiteStatement statement, FavoriteChannelEntity entity) {
                throw null;
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `favorite_channel` WHERE `channel_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                bindEntity(statement, null);
            }

            // Always throws a NullPointerException; no columns are bound.
            protected void bindEntity(SupportSQLiteStatement statement, FavoriteChannelEntity entity) {
                throw null;
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                // channel_id is both the new value and the row selector, at positions 1 and 2.
                return "UPDATE OR ABORT `favorite_channel` SET `channel_id` = ? WHERE `channel_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                bindEntity(statement, null);
            }

            // Always throws a NullPointerException; no columns are bound.
            protected void bindEntity(SupportSQLiteStatement statement, FavoriteChannelEntity entity) {
                throw null;
            }
        };
        this.clearAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from favorite_channel";
            }
        };
    }

    /**
     * Returns the shared immutable empty list from Collections.
     */
    public static List getEmptyList() {
        return Collections.emptyList();
    }

    // Not supported by this DAO.
    @Override
    public Object upsert(Object[] objArr, kotlin.coroutines.Continuation continuation) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object purge(kotlin.coroutines.Continuation continuation) {
        // true runs the callable on Room's transaction dispatcher, since it writes.
        return androidx.room.CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Unit call() {
                // acquire hands out the shared statement; the outer finally releases it so later
                // purges can reuse it even if the delete throws.
                SupportSQLiteStatement statement = FavoriteChannelDao.this.clearAdapter.acquire();
                Unit result;
                try {
                    FavoriteChannelDao.this.database.beginTransaction();
                    try {
                        // No arguments are bound, so the whole table is cleared whatever it holds,
                        // including nothing.
                        statement.executeUpdateDelete();
                        FavoriteChannelDao.this.database.setTransactionSuccessful();
                        result = Unit.INSTANCE;
                    } finally {
                        // Commits only when setTransactionSuccessful ran; if an exception was
                        // thrown, the delete is rolled back and the exception reaches the caller's
                        // coroutine.
                        FavoriteChannelDao.this.database.endTransaction();
                    }
                } finally {
                    FavoriteChannelDao.this.clearAdapter.release(statement);
                }
                return result;
            }
        }, continuation);
    }
}
