/*
 * Keeps a set of store ids in `svod_subscription`, a table with the single column storeId. Writes
 * go through insertAll, reached via writeAll, which upserts an array in one transaction. getAll
 * returns every stored id wrapped in a SvodSubscription, and deleteAll clears the table and
 * reports how many rows it removed. All three hand their work to CoroutinesRoom: the transaction
 * flag is set for the two writes, and the read gets a cancellation signal.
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

import app.entity.SvodSubscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SvodSubscriptionDaoImpl implements SvodSubscriptionDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<SvodSubscription> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<SvodSubscription> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<SvodSubscription> updateAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public SvodSubscriptionDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<SvodSubscription>(roomDatabase) {
            @Override
            protected String createQuery() {
                // OR REPLACE: a clash on a unique constraint replaces the stored row instead of
                // failing the batch.
                return "INSERT OR REPLACE INTO `svod_subscription` (`storeId`) VALUES (?)";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, SvodSubscription svodSubscription) {
                supportSQLiteStatement.bindString(1, svodSubscription.getStoreId());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, SvodSubscription svodSubscription) {
                bindEntity(supportSQLiteStatement, svodSubscription);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SvodSubscription>(roomDatabase) {
            @Override
            protected String createQuery() {
                // storeId is the only column, so it alone identifies the row to delete.
                return "DELETE FROM `svod_subscription` WHERE `storeId` = ?";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, SvodSubscription svodSubscription) {
                supportSQLiteStatement.bindString(1, svodSubscription.getStoreId());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, SvodSubscription svodSubscription) {
                bindEntity(supportSQLiteStatement, svodSubscription);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SvodSubscription>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `svod_subscription` SET `storeId` = ? WHERE `storeId` = ?";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, SvodSubscription svodSubscription) {
                supportSQLiteStatement.bindString(1, svodSubscription.getStoreId());
                // Both positions take the same storeId, so the update rewrites a row with its own
                // value and changes nothing in it.
                supportSQLiteStatement.bindString(2, svodSubscription.getStoreId());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, SvodSubscription svodSubscription) {
                bindEntity(supportSQLiteStatement, svodSubscription);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM svod_subscription";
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
        // The runtime array type must be SvodSubscription[], or the cast throws
        // ClassCastException.
        return insertAll((SvodSubscription[]) objects, continuation);
    }

    @Override
    public Object getAll(Continuation continuation) {
        // Takes no values. The query is acquired here and released in the finally block after the
        // cursor closes.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM svod_subscription", 0);
        // false reads outside a transaction; the cancellation signal stops the query if the
        // coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<SvodSubscription>>() {
            @Override
            public List<SvodSubscription> call() throws Exception {
                Cursor query = DBUtil.query(SvodSubscriptionDaoImpl.this.database, acquire, false, null);
                try {
                    // Looked up once by name; it throws if the result has no storeId column.
                    int storeIdIndex = CursorUtil.getColumnIndexOrThrow(query, "storeId");
                    // Presized to the row count; an empty table yields an empty list, not null.
                    ArrayList<SvodSubscription> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // Each row becomes one SvodSubscription holding just its storeId.
                        arrayList.add(new SvodSubscription(query.getString(storeIdIndex)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation continuation) {
        // Returns the number of removed rows; with 4 ids stored, the result is 4.
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Released in the outer finally, so the shared statement is reused even when the
                // delete throws.
                SupportSQLiteStatement acquire = SvodSubscriptionDaoImpl.this.deleteAllStatement.acquire();
                try {
                    SvodSubscriptionDaoImpl.this.database.beginTransaction();
                    try {
                        Integer deletedCount = acquire.executeUpdateDelete();
                        // Marked successful only after the delete ran; otherwise endTransaction
                        // rolls it back.
                        SvodSubscriptionDaoImpl.this.database.setTransactionSuccessful();
                        return deletedCount;
                    } finally {
                        SvodSubscriptionDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    SvodSubscriptionDaoImpl.this.deleteAllStatement.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * The whole array is written in one transaction, so none of it is kept if one row fails. An
     * empty array changes nothing.
     */
    public Object insertAll(final SvodSubscription[] svodSubscriptions, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SvodSubscriptionDaoImpl.this.database.beginTransaction();
                try {
                    SvodSubscriptionDaoImpl.this.insertionAdapter.insert(svodSubscriptions);
                    SvodSubscriptionDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SvodSubscriptionDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
