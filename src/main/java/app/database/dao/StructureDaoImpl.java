/*
 * Caches structure models in the `structure` table; each row holds an id, a serialised model and
 * an expiration value. The structureConverter field turns the model into a string on write and
 * parses it back on read. Expiry is compared only as a number against values passed in by callers:
 * findValidById keeps rows whose expiration_date is strictly greater than `now`, and deleteExpired
 * removes rows strictly below its argument. Writes run in a transaction through CoroutinesRoom;
 * the lookup runs outside one with a cancellation signal.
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

import app.entity.StructureEntity;

import com.dalrera.android.tv.gen8.database.converter.StructureConverter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StructureDaoImpl implements StructureDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<StructureEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<StructureEntity> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<StructureEntity> updateAdapter;

    private final SharedSQLiteStatement deleteExpiredStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Shared by the insert and update adapters and by findValidById, so written and read models
     * use one format.
     */
    private final StructureConverter structureConverter = new StructureConverter();

    public StructureDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<StructureEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // OR REPLACE: writing an entity that clashes with a stored row on a unique column
                // replaces that row.
                return "INSERT OR REPLACE INTO `structure` (`id`,`structure_ws`,`expiration_date`) VALUES (?,?,?)";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, StructureEntity structureEntity) {
                supportSQLiteStatement.bindString(1, structureEntity.getId());
                supportSQLiteStatement.bindString(2, StructureDaoImpl.this.structureConverter.fromStructureWsModel(structureEntity.getStructureWsModel()));
                // Stored as a plain long. deleteExpired and findValidById compare against it
                // unchanged, so callers must pass values in the same unit.
                supportSQLiteStatement.bindLong(3, structureEntity.getExpirationDate());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, StructureEntity structureEntity) {
                bindEntity(supportSQLiteStatement, structureEntity);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<StructureEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `structure` WHERE `id` = ?";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, StructureEntity structureEntity) {
                supportSQLiteStatement.bindString(1, structureEntity.getId());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, StructureEntity structureEntity) {
                bindEntity(supportSQLiteStatement, structureEntity);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<StructureEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // OR ABORT: a constraint violation stops the update and leaves the row as it was.
                return "UPDATE OR ABORT `structure` SET `id` = ?,`structure_ws` = ?,`expiration_date` = ? WHERE `id` = ?";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, StructureEntity structureEntity) {
                supportSQLiteStatement.bindString(1, structureEntity.getId());
                supportSQLiteStatement.bindString(2, StructureDaoImpl.this.structureConverter.fromStructureWsModel(structureEntity.getStructureWsModel()));
                supportSQLiteStatement.bindLong(3, structureEntity.getExpirationDate());
                // The WHERE id comes from the same getId as position 1, so this update finds the
                // row by its own id and never changes it.
                supportSQLiteStatement.bindString(4, structureEntity.getId());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, StructureEntity structureEntity) {
                bindEntity(supportSQLiteStatement, structureEntity);
            }
        };
        this.deleteExpiredStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Strict comparison: with argument 1000, a row expiring at 1000 stays and only
                // rows at 999 or below go.
                return "DELETE FROM structure WHERE expiration_date < ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM structure";
            }
        };
    }

    /**
     * Always returns an empty list.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object writeAll(Object[] objects, Continuation continuation) {
        // The runtime array type must be StructureEntity[], or the cast throws ClassCastException.
        return insertAll((StructureEntity[]) objects, continuation);
    }

    @Override
    public Object deleteExpired(final long expirationDate, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = StructureDaoImpl.this.deleteExpiredStatement.acquire();
                // Bound before the transaction opens; the statement is released in the outer
                // finally after the transaction ends.
                acquire.bindLong(1, expirationDate);
                try {
                    StructureDaoImpl.this.database.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        StructureDaoImpl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        StructureDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    StructureDaoImpl.this.deleteExpiredStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object findValidById(String id, final long now, Continuation continuation) {
        // Binds two values, the id and then `now`.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM structure WHERE id = ? AND expiration_date > ?", 2);
        acquire.bindString(1, id);
        acquire.bindLong(2, now);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<StructureEntity>() {
            @Override
            public StructureEntity call() throws Exception {
                StructureEntity structureEntity;
                Cursor query = DBUtil.query(StructureDaoImpl.this.database, acquire, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int structureWsIndex = CursorUtil.getColumnIndexOrThrow(query, "structure_ws");
                    int expirationDateIndex = CursorUtil.getColumnIndexOrThrow(query, "expiration_date");
                    // Only the first row is used, and null comes back when none exists or the row
                    // has expired. A row expiring at 1000 with `now` 1000 returns null, yet
                    // deleteExpired(1000) also keeps it, so it stays until an argument above 1000
                    // is passed.
                    if (query.moveToFirst()) {
                        structureEntity = new StructureEntity(query.getString(idIndex), StructureDaoImpl.this.structureConverter.toStructureWsModel(query.getString(structureWsIndex)), query.getLong(expirationDateIndex));
                    } else {
                        structureEntity = null;
                    }
                    return structureEntity;
                } finally {
                    // The cursor is closed before the pooled query is released.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = StructureDaoImpl.this.deleteAllStatement.acquire();
                try {
                    StructureDaoImpl.this.database.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        StructureDaoImpl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        StructureDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    StructureDaoImpl.this.deleteAllStatement.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * All structures are written in one transaction, so a failure on any one rolls back the batch.
     */
    public Object insertAll(final StructureEntity[] structures, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                StructureDaoImpl.this.database.beginTransaction();
                try {
                    StructureDaoImpl.this.insertionAdapter.insert(structures);
                    StructureDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    StructureDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
