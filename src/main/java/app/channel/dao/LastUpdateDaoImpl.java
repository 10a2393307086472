/*
 * Room DAO for the last_update table, where every query selects by the feature column. Writes
 * (upsert via insertAll, and deleteByFeature) run in write transactions through CoroutinesRoom;
 * findLastUpdate is a one-shot suspend read, and observeByFeature returns LiveData that re-queries
 * whenever Room's invalidation tracker reports a change to last_update. Both reads map at most the
 * first matching row into a LastUpdateEntity and yield null when no row matches. Each pooled query
 * or shared statement is released once its last use is finished.
 */
package app.channel.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.entity.LastUpdateEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class LastUpdateDaoImpl implements LastUpdateQueryDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Shared, reusable DELETE for one feature; deleteByFeature acquires, binds and releases it on
     * each call.
     */
    private final SharedSQLiteStatement clearAdapter;

    public LastUpdateDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `last_update` (`feature`,`version`,`last_update`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                bindEntity(statement, (LastUpdateEntity) value);
            }

            protected void bindEntity(SupportSQLiteStatement statement, LastUpdateEntity entity) {
                // Positions 1 to 3 follow the column order of the INSERT: feature, version,
                // last_update.
                statement.bindString(1, entity.getFeature());
                statement.bindString(2, entity.getVersion());
                statement.bindLong(3, entity.getLastUpdate());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `last_update` WHERE `feature` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                bindEntity(statement, (LastUpdateEntity) value);
            }

            protected void bindEntity(SupportSQLiteStatement statement, LastUpdateEntity entity) {
                statement.bindString(1, entity.getFeature());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `last_update` SET `feature` = ?,`version` = ?,`last_update` = ? WHERE `feature` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                bindEntity(statement, (LastUpdateEntity) value);
            }

            protected void bindEntity(SupportSQLiteStatement statement, LastUpdateEntity entity) {
                statement.bindString(1, entity.getFeature());
                statement.bindString(2, entity.getVersion());
                statement.bindLong(3, entity.getLastUpdate());
                // The feature is bound twice: position 1 sets the new value and position 4 selects
                // the row, so an update never changes a row's feature.
                statement.bindString(4, entity.getFeature());
            }
        };
        this.clearAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM last_update WHERE feature = ?";
            }
        };
    }

    /**
     * Returns the shared immutable empty list from Collections.
     */
    public static List getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public Object upsert(Object[] objArr, kotlin.coroutines.Continuation continuation) {
        // Arrays.copyOf retypes the untyped array as LastUpdateEntity[]; an element of another
        // type makes it throw ArrayStoreException, and a null array throws NullPointerException
        // before anything is written.
        return insertAll(java.util.Arrays.copyOf(objArr, objArr.length, LastUpdateEntity[].class), continuation);
    }

    @Override
    public Object findLastUpdate(String feature, kotlin.coroutines.Continuation continuation) {
        // The query is taken from Room's pool and bound here, before the callable runs, so the
        // callable's finally block must release it.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM last_update WHERE feature = ?", 1);
        query.bindString(1, feature);
        // The cancellation signal lets a cancelled coroutine abort the running query.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // false: this is a read, so no transaction is opened.
        return androidx.room.CoroutinesRoom.execute(this.database, false, signal, new Callable() {
            @Override
            public LastUpdateEntity call() {
                RoomDatabase db = LastUpdateDaoImpl.this.database;
                LastUpdateEntity result = null;
                Cursor cursor = DBUtil.query(db, query, false, null);
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                    // from the result.
                    int featureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "feature");
                    int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "version");
                    int lastUpdateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_update");
                    // Only the first row is read; with no matching row, result stays null and the
                    // coroutine resumes with null.
                    if (cursor.moveToFirst()) {
                        String feature = cursor.getString(featureIndex);
                        String version = cursor.getString(versionIndex);
                        long lastUpdate = cursor.getLong(lastUpdateIndex);
                        result = new LastUpdateEntity(feature, version, lastUpdate);
                    }
                } finally {
                    cursor.close();
                    // This query serves a single run, so it goes back to the pool right away.
                    query.release();
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public Object deleteByFeature(String feature, kotlin.coroutines.Continuation continuation) {
        return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Integer call() {
                // The shared statement is reused across calls, so it is bound again with this
                // feature every time.
                SupportSQLiteStatement statement = LastUpdateDaoImpl.this.clearAdapter.acquire();
                statement.bindString(1, feature);
                Integer deleted;
                try {
                    LastUpdateDaoImpl.this.database.beginTransaction();
                    try {
                        // executeUpdateDelete returns the number of rows removed, e.g. 0 when the
                        // feature has no row and 1 when it has one.
                        deleted = statement.executeUpdateDelete();
                        LastUpdateDaoImpl.this.database.setTransactionSuccessful();
                    } finally {
                        // Commits only if setTransactionSuccessful was reached; an exception rolls
                        // the delete back.
                        LastUpdateDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    LastUpdateDaoImpl.this.clearAdapter.release(statement);
                }
                return deleted;
            }
        }, continuation);
    }

    @Override
    public androidx.lifecycle.LiveData observeByFeature(String feature) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM last_update WHERE feature = ?", 1);
        query.bindString(1, feature);
        // While the LiveData is active, Room re-runs this callable each time last_update is
        // invalidated; false means it runs outside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"last_update"}, false, new Callable() {
            @Override
            public LastUpdateEntity call() {
                RoomDatabase db = LastUpdateDaoImpl.this.database;
                LastUpdateEntity result = null;
                Cursor cursor = DBUtil.query(db, query, false, null);
                try {
                    int featureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "feature");
                    int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "version");
                    int lastUpdateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_update");
                    if (cursor.moveToFirst()) {
                        String feature = cursor.getString(featureIndex);
                        String version = cursor.getString(versionIndex);
                        long lastUpdate = cursor.getLong(lastUpdateIndex);
                        result = new LastUpdateEntity(feature, version, lastUpdate);
                    }
                } finally {
                    // Only the cursor is closed here, because every re-run uses the same bound
                    // query.
                    cursor.close();
                }
                return result;
            }

            @Override
            protected void finalize() {
                // The query is released only when the callable is garbage-collected, since each
                // LiveData refresh needs it.
                query.release();
            }
        });
    }

    /**
     * Inserts all entities in one transaction, so either every row is written or none is; INSERT
     * OR REPLACE overwrites a row that clashes on a unique key.
     */
    public Object insertAll(LastUpdateEntity[] entities, kotlin.coroutines.Continuation continuation) {
        return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                LastUpdateDaoImpl.this.database.beginTransaction();
                try {
                    LastUpdateDaoImpl.this.insertAdapter.insert(entities);
                    LastUpdateDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    LastUpdateDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
