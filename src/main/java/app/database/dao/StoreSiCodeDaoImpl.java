/*
 * Writes and deletes rows of `store_si_code`, each linking a store id to an si_code together with
 * a type and an adult flag. insertAll, reached through writeAll, upserts a whole array in one
 * transaction. deleteByTypeAndAdult clears every row whose type and is_adult both match. Both run
 * through CoroutinesRoom with the transaction flag set, and no method here reads rows back. The
 * delete and update adapters identify a row by the pair store_id and si_code, not by either column
 * alone.
 */
package app.database.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.entity.StoreSiCodeEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StoreSiCodeDaoImpl implements StoreSiCodeDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<StoreSiCodeEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<StoreSiCodeEntity> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<StoreSiCodeEntity> updateAdapter;

    private final SharedSQLiteStatement deleteByTypeStatement;

    public StoreSiCodeDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<StoreSiCodeEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // OR REPLACE: a row clashing on a unique column is replaced by the new one instead
                // of failing the batch.
                return "INSERT OR REPLACE INTO `store_si_code` (`store_id`,`si_code`,`type`,`is_adult`) VALUES (?,?,?,?)";
            }

            // The four binds follow the INSERT column order, with the adult flag stored as 1 or 0.
            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, StoreSiCodeEntity storeSiCodeEntity) {
                supportSQLiteStatement.bindString(1, storeSiCodeEntity.getStoreId());
                supportSQLiteStatement.bindString(2, storeSiCodeEntity.getSiCode());
                supportSQLiteStatement.bindString(3, storeSiCodeEntity.getType());
                supportSQLiteStatement.bindLong(4, storeSiCodeEntity.isAdult() ? 1L : 0L);
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, StoreSiCodeEntity storeSiCodeEntity) {
                bindEntity(supportSQLiteStatement, storeSiCodeEntity);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<StoreSiCodeEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // Both key columns are bound, so rows sharing a store_id but holding different
                // si_codes are deleted separately.
                return "DELETE FROM `store_si_code` WHERE `store_id` = ? AND `si_code` = ?";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, StoreSiCodeEntity storeSiCodeEntity) {
                supportSQLiteStatement.bindString(1, storeSiCodeEntity.getStoreId());
                supportSQLiteStatement.bindString(2, storeSiCodeEntity.getSiCode());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, StoreSiCodeEntity storeSiCodeEntity) {
                bindEntity(supportSQLiteStatement, storeSiCodeEntity);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<StoreSiCodeEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `store_si_code` SET `store_id` = ?,`si_code` = ?,`type` = ?,`is_adult` = ? WHERE `store_id` = ? AND `si_code` = ?";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, StoreSiCodeEntity storeSiCodeEntity) {
                supportSQLiteStatement.bindString(1, storeSiCodeEntity.getStoreId());
                supportSQLiteStatement.bindString(2, storeSiCodeEntity.getSiCode());
                supportSQLiteStatement.bindString(3, storeSiCodeEntity.getType());
                supportSQLiteStatement.bindLong(4, storeSiCodeEntity.isAdult() ? 1L : 0L);
                // Positions 5 and 6 form the WHERE pair, taken from the same entity. An entity
                // with store "a" and code "b" updates the row ("a", "b") and cannot move it to
                // another pair.
                supportSQLiteStatement.bindString(5, storeSiCodeEntity.getStoreId());
                supportSQLiteStatement.bindString(6, storeSiCodeEntity.getSiCode());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, StoreSiCodeEntity storeSiCodeEntity) {
                bindEntity(supportSQLiteStatement, storeSiCodeEntity);
            }
        };
        this.deleteByTypeStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Rows with the other adult value, or any other type, stay untouched.
                return "DELETE FROM store_si_code WHERE type = ? AND is_adult = ?";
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
        // The runtime array type must be StoreSiCodeEntity[], or the cast throws
        // ClassCastException.
        return insertAll((StoreSiCodeEntity[]) objects, continuation);
    }

    @Override
    public Object deleteByTypeAndAdult(final String type, final boolean isAdult, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement acquire = StoreSiCodeDaoImpl.this.deleteByTypeStatement.acquire();
                acquire.bindString(1, type);
                // Uses the insert's encoding, so isAdult false binds 0 and deletes only rows
                // inserted with false.
                acquire.bindLong(2, isAdult ? 1L : 0L);
                try {
                    StoreSiCodeDaoImpl.this.database.beginTransaction();
                    try {
                        // Holds the number of removed rows; for example, 3 rows matching type and
                        // flag give 3.
                        Integer deletedCount = acquire.executeUpdateDelete();
                        StoreSiCodeDaoImpl.this.database.setTransactionSuccessful();
                        return deletedCount;
                    } finally {
                        StoreSiCodeDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    // The statement is released in the outer finally, whether or not the
                    // transaction succeeded.
                    StoreSiCodeDaoImpl.this.deleteByTypeStatement.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Writes the whole array in one transaction, so a failure on any element rolls back all of
     * them.
     */
    public Object insertAll(final StoreSiCodeEntity[] storeSiCodes, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                StoreSiCodeDaoImpl.this.database.beginTransaction();
                try {
                    StoreSiCodeDaoImpl.this.insertionAdapter.insert(storeSiCodes);
                    StoreSiCodeDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    StoreSiCodeDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
