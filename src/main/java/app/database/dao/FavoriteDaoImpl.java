/*
 * Writes go through CoroutinesRoom on the write path, each inside an explicit transaction, and
 * return Unit. Reads are never one-shot: they are LiveData that observeFirst builds from a bound
 * query and the table's invalidation tracker. The insertion adapter and the shared delete
 * statement are built once in the constructor and reused for every call. Each observe call builds
 * and keeps its own query.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.entity.FavoriteEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-style DAO for `favorite`: the profile's favourite contents by product or plurimedia id, each
 * watched as LiveData that re-runs its query when the table changes.
 */
public final class FavoriteDaoImpl implements ProgressDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<FavoriteEntity> insertionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public FavoriteDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<FavoriteEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // nullif turns a favoriteId of 0 into NULL, so an entity with id 0 is inserted
                // without that value rather than as 0. INSERT OR REPLACE overwrites any row the
                // new one conflicts with.
                return "INSERT OR REPLACE INTO `favorite` (`favoriteId`,`productId`,`plurimediaId`,`universe`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FavoriteEntity entity) {
                statement.bindLong(1, entity.getFavoriteId());
                // A null product or plurimedia id is stored as SQL NULL, so an entity can carry
                // either id alone.
                if (entity.getProductId() == null) statement.bindNull(2); else statement.bindString(2, entity.getProductId());
                if (entity.getPlurimediaId() == null) statement.bindNull(3); else statement.bindString(3, entity.getPlurimediaId());
                statement.bindString(4, entity.getUniverse());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM favorite";
            }
        };
    }

    /**
     * This DAO needs no type converters, so the list is always empty.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object upsert(final FavoriteEntity progress, Continuation param) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The explicit transaction makes the insert all-or-nothing. Observers of favorite
                // are refreshed after it ends.
                database.beginTransaction();
                try {
                    insertionAdapter.insert(progress);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, param);
    }

    @Override
    public Object deleteAll(Continuation param) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is acquired before the transaction and released in finally
                // after the transaction ends, so it is returned even when the delete throws.
                SupportSQLiteStatement statement = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAllStatement.release(statement);
                }
            }
        }, param);
    }

    @Override
    public LiveData observeByProductId(String productId) {
        // LIMIT 1 and the single-row read give at most one favourite. Further rows with the same
        // product id are ignored.
        return observeFirst("SELECT * FROM favorite WHERE productId = ? LIMIT 1", productId);
    }

    @Override
    public LiveData observeByPlurimediaId(String plurimediaId) {
        return observeFirst("SELECT * FROM favorite WHERE plurimediaId = ? LIMIT 1", plurimediaId);
    }

    @Override
    public LiveData observeByIds(String productId, String plurimediaId) {
        // A row matching either id is returned. If plurimediaId is null, its test becomes "=
        // NULL", which matches nothing in SQL, so only productId counts.
        return observeFirst("SELECT * FROM favorite WHERE productId = ? OR plurimediaId = ? LIMIT 1", productId, plurimediaId);
    }

    /** The first row the query finds (or null), read again on every change of the table. */
    private LiveData<FavoriteEntity> observeFirst(String sql, final String... args) {
        // The query is acquired and bound only here, once, and every later re-run of the LiveData
        // reuses it. A null argument is bound as NULL and so matches no row.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) statement.bindNull(i + 1); else statement.bindString(i + 1, args[i]);
        }
        // With false the query runs outside a transaction. The LiveData runs call when it becomes
        // active and again whenever the favorite table changes.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"favorite"}, false, new Callable<FavoriteEntity>() {
            @Override
            public FavoriteEntity call() {
                Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    // An empty result yields null, which observers receive as the value.
                    if (!cursor.moveToFirst()) return null;
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter; a missing column throws.
                    int id = CursorUtil.getColumnIndexOrThrow(cursor, "favoriteId");
                    int productId = CursorUtil.getColumnIndexOrThrow(cursor, "productId");
                    int plurimediaId = CursorUtil.getColumnIndexOrThrow(cursor, "plurimediaId");
                    int universe = CursorUtil.getColumnIndexOrThrow(cursor, "universe");
                    return new FavoriteEntity(cursor.getLong(id),
                            cursor.isNull(productId) ? null : cursor.getString(productId),
                            cursor.isNull(plurimediaId) ? null : cursor.getString(plurimediaId),
                            cursor.getString(universe));
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query goes back to the pool only when this callable is
                // garbage-collected, since the LiveData reuses it until then.
                statement.release();
            }
        });
    }
}
