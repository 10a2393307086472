/*
 * Each write runs as a CoroutinesRoom call on the write path, inside an explicit transaction, and
 * returns Unit. The one read runs a one-shot query with a cancellation signal.
 * SpotContentsConverter turns the model into text when binding and back into a model when reading.
 * The insertion, deletion and update adapters and the two shared delete statements are created
 * once in the constructor and reused by every call. Callers decide what now means, since
 * deleteExpired and getByIdNotExpired both take the time as an argument.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.entity.SpotContentsEntity;

import com.dalrera.android.tv.gen8.database.converter.SpotContentsConverter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-style DAO for `spot_contents`, where each row carries a serialized model and an expiration date
 * compared against time values the caller supplies.
 */
public final class SpotContentsDaoImpl implements SpotContentsDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<SpotContentsEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<SpotContentsEntity> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<SpotContentsEntity> updateAdapter;

    private final SharedSQLiteStatement deleteExpiredStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Field initializers run before the constructor body, so the converter exists before any
     * adapter that calls it is built.
     */
    private final SpotContentsConverter spotContentsConverter = new SpotContentsConverter();

    public SpotContentsDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<SpotContentsEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // A rewrite for the same id replaces the old row, including its expiration date.
                return "INSERT OR REPLACE INTO `spot_contents` (`id`,`spot_contents_ws`,`expiration_date`) VALUES (?,?,?)";
            }

            // Binds the id, the encoded model and the expiration date in the INSERT's column
            // order.
            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, SpotContentsEntity entity) {
                supportSQLiteStatement.bindString(1, entity.getId());
                // The model is stored as text through the converter; reads decode it with
                // toSpotContentsWsModel.
                supportSQLiteStatement.bindString(2, SpotContentsDaoImpl.this.spotContentsConverter.fromSpotContentsWsModel(entity.getSpotContentsWsModel()));
                supportSQLiteStatement.bindLong(3, entity.getExpirationDate());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, SpotContentsEntity entity) {
                bindEntity(supportSQLiteStatement, entity);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SpotContentsEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // Matches on id alone, so the rest of the entity plays no part in a delete.
                return "DELETE FROM `spot_contents` WHERE `id` = ?";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, SpotContentsEntity entity) {
                supportSQLiteStatement.bindString(1, entity.getId());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, SpotContentsEntity entity) {
                bindEntity(supportSQLiteStatement, entity);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SpotContentsEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint conflict abort this statement with an error instead
                // of replacing rows. The fourth parameter finds the row by the entity's own id, so
                // the id column is rewritten to the same value and an update never moves a row to
                // another id.
                return "UPDATE OR ABORT `spot_contents` SET `id` = ?,`spot_contents_ws` = ?,`expiration_date` = ? WHERE `id` = ?";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, SpotContentsEntity entity) {
                supportSQLiteStatement.bindString(1, entity.getId());
                supportSQLiteStatement.bindString(2, SpotContentsDaoImpl.this.spotContentsConverter.fromSpotContentsWsModel(entity.getSpotContentsWsModel()));
                supportSQLiteStatement.bindLong(3, entity.getExpirationDate());
                supportSQLiteStatement.bindString(4, entity.getId());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, SpotContentsEntity entity) {
                bindEntity(supportSQLiteStatement, entity);
            }
        };
        this.deleteExpiredStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Strict less-than keeps a row whose date equals the cutoff, for example cutoff
                // 100 keeps a row expiring at 100.
                return "DELETE FROM spot_contents WHERE expiration_date < ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM spot_contents";
            }
        };
    }

    /**
     * Returns a shared immutable empty list.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object writeAll(Object[] objects, Continuation continuation) {
        // The cast needs an array created as SpotContentsEntity[]: an Object[] that merely holds
        // entities throws ClassCastException. The batch then goes through insertAll's single
        // transaction.
        return insertAll((SpotContentsEntity[]) objects, continuation);
    }

    @Override
    public Object deleteExpired(final long expirationDate, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The cutoff is bound before the transaction starts. The statement is released in
                // the outer finally even when beginning or ending the transaction throws.
                SupportSQLiteStatement acquire = SpotContentsDaoImpl.this.deleteExpiredStatement.acquire();
                acquire.bindLong(1, expirationDate);
                try {
                    SpotContentsDaoImpl.this.database.beginTransaction();
                    try {
                        // The deleted count is discarded; the caller only gets Unit.
                        acquire.executeUpdateDelete();
                        SpotContentsDaoImpl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        SpotContentsDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    SpotContentsDaoImpl.this.deleteExpiredStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object getByIdNotExpired(String id, final long now, Continuation continuation) {
        // With now = 100, a row expiring at 100 is not returned, yet deleteExpired(100) also keeps
        // it, so such a row stays in the table but is never found.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM spot_contents WHERE id = ? AND expiration_date > ?", 2);
        acquire.bindString(1, id);
        acquire.bindLong(2, now);
        // With false the read runs outside a transaction, and the cancellation signal lets a
        // cancelled coroutine stop the query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<SpotContentsEntity>() {
            @Override
            public SpotContentsEntity call() throws Exception {
                SpotContentsEntity entity;
                Cursor query = DBUtil.query(SpotContentsDaoImpl.this.database, acquire, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int structureWsIndex = CursorUtil.getColumnIndexOrThrow(query, "spot_contents_ws");
                    int expirationDateIndex = CursorUtil.getColumnIndexOrThrow(query, "expiration_date");
                    // Only the first matching row is used; if none match or the row has expired,
                    // null is returned.
                    if (query.moveToFirst()) {
                        // The stored text is decoded back into the model here, so any change to
                        // the converter's format must still read the rows already stored.
                        entity = new SpotContentsEntity(query.getString(idIndex), SpotContentsDaoImpl.this.spotContentsConverter.toSpotContentsWsModel(query.getString(structureWsIndex)), query.getLong(expirationDateIndex));
                    } else {
                        entity = null;
                    }
                    return entity;
                } finally {
                    query.close();
                    // The pooled query is released after its single run, so each call acquires a
                    // fresh one.
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation continuation) {
        // Unlike the other DAOs' deleteAll, this returns Unit rather than the deleted count.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // As in deleteExpired, the statement is acquired outside the transaction and
                // released in the outer finally.
                SupportSQLiteStatement acquire = SpotContentsDaoImpl.this.deleteAllStatement.acquire();
                try {
                    SpotContentsDaoImpl.this.database.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        SpotContentsDaoImpl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        SpotContentsDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    SpotContentsDaoImpl.this.deleteAllStatement.release(acquire);
                }
            }
        }, continuation);
    }

    public Object insertAll(final SpotContentsEntity[] structures, Continuation continuation) {
        // All structures go in one transaction, so a failure keeps none of the batch.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SpotContentsDaoImpl.this.database.beginTransaction();
                try {
                    // Given an array, insert runs the prepared INSERT OR REPLACE once per element.
                    // If two entities both have id "a", the second one's row is the one that
                    // remains.
                    SpotContentsDaoImpl.this.insertionAdapter.insert(structures);
                    SpotContentsDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SpotContentsDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
