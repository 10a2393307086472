/*
 * Stores and reads rows of the `store` table, turning each StoreEntity into six bound columns and
 * back again. The write paths are insertAll (reached through writeAll) and the two delete methods.
 * Each runs one statement inside a transaction, handed to CoroutinesRoom with the transaction flag
 * set. The two reads acquire a pooled RoomSQLiteQuery in the calling method and run the cursor
 * work inside CoroutinesRoom with a cancellation signal. The image list and the theme pass through
 * the two converter fields in both directions, so rows written by the insertion adapter are parsed
 * by the same converter pair. Booleans are kept as 1 or 0 in `is_adult`, and the adult filter of
 * deleteByTypeAndAdult relies on that encoding.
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

import app.entity.StoreEntity;

import com.dalrera.android.tv.gen8.database.converter.ImageConverter;
import com.dalrera.android.tv.gen8.database.converter.StoreThemeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StoreDaoImpl implements ProductCacheDao {

    /**
     * Every adapter and shared statement below is built on this database, and each method begins
     * and ends its transaction on it.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<StoreEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<StoreEntity> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<StoreEntity> updateAdapter;

    /**
     * Compiled once and reused; each use must acquire it and then release it, so it can be handed
     * out again.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    private final SharedSQLiteStatement deleteByTypeStatement;

    /**
     * Serialises the images list into the string `images` column and parses it back; the same
     * instance serves insert, update and both reads.
     */
    private final ImageConverter imageConverter = new ImageConverter();

    /**
     * May produce null for a theme, which is then stored as SQL NULL; on read, a NULL column is
     * passed to it as null.
     */
    private final StoreThemeConverter storeThemeConverter = new StoreThemeConverter();

    public StoreDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<StoreEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // OR REPLACE means an entity that clashes with a stored row on a unique column
                // deletes that row and inserts the new one, instead of failing the whole batch.
                return "INSERT OR REPLACE INTO `store` (`id`,`name`,`type`,`images`,`theme`,`is_adult`) VALUES (?,?,?,?,?,?)";
            }

            // Placeholders are bound by their 1-based position in the INSERT column list, so
            // reordering that list means renumbering every bind here.
            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, StoreEntity storeEntity) {
                supportSQLiteStatement.bindString(1, storeEntity.getId());
                supportSQLiteStatement.bindString(2, storeEntity.getName());
                supportSQLiteStatement.bindString(3, storeEntity.getType());
                supportSQLiteStatement.bindString(4, StoreDaoImpl.this.imageConverter.fromImagesList((java.util.List<app.entity.ImageEntity>) storeEntity.getImages()));
                String fromStoreThemeEntity = StoreDaoImpl.this.storeThemeConverter.fromStoreThemeEntity(storeEntity.getTheme());
                // bindString does not accept null, so a missing theme is written with bindNull
                // instead.
                if (fromStoreThemeEntity == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, fromStoreThemeEntity);
                }
                // True is stored as 1 and false as 0; the reads turn it back with getInt != 0, so
                // 1 becomes true again.
                supportSQLiteStatement.bindLong(6, storeEntity.isAdult() ? 1L : 0L);
            }

            // The adapter calls bind once per entity, and bind only forwards to bindEntity.
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, StoreEntity storeEntity) {
                bindEntity(supportSQLiteStatement, storeEntity);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<StoreEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // Only the id is bound, so every other field of the passed entity is ignored when
                // deleting.
                return "DELETE FROM `store` WHERE `id` = ?";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, StoreEntity storeEntity) {
                supportSQLiteStatement.bindString(1, storeEntity.getId());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, StoreEntity storeEntity) {
                bindEntity(supportSQLiteStatement, storeEntity);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<StoreEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation stop the statement, leaving the row as it
                // was.
                return "UPDATE OR ABORT `store` SET `id` = ?,`name` = ?,`type` = ?,`images` = ?,`theme` = ?,`is_adult` = ? WHERE `id` = ?";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, StoreEntity storeEntity) {
                supportSQLiteStatement.bindString(1, storeEntity.getId());
                supportSQLiteStatement.bindString(2, storeEntity.getName());
                supportSQLiteStatement.bindString(3, storeEntity.getType());
                supportSQLiteStatement.bindString(4, StoreDaoImpl.this.imageConverter.fromImagesList((java.util.List<app.entity.ImageEntity>) storeEntity.getImages()));
                String fromStoreThemeEntity = StoreDaoImpl.this.storeThemeConverter.fromStoreThemeEntity(storeEntity.getTheme());
                if (fromStoreThemeEntity == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, fromStoreThemeEntity);
                }
                supportSQLiteStatement.bindLong(6, storeEntity.isAdult() ? 1L : 0L);
                // Position 7 is the WHERE id, taken from the same getId as position 1. An entity
                // with id "s1" therefore updates the row "s1" and writes "s1" back, so this
                // statement never changes a row's id.
                supportSQLiteStatement.bindString(7, storeEntity.getId());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, StoreEntity storeEntity) {
                bindEntity(supportSQLiteStatement, storeEntity);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM store";
            }
        };
        this.deleteByTypeStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Takes two values: the type string, then is_adult as 1 or 0.
                return "DELETE FROM store WHERE type = ? AND is_adult = ?";
            }
        };
    }

    /**
     * Always returns an empty list; the converter objects this class uses are created in its own
     * fields.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * The array's runtime type must be StoreEntity[]; an Object[] that merely holds StoreEntity
     * elements fails this cast with ClassCastException.
     */
    @Override
    public Object writeAll(Object[] objects, Continuation continuation) {
        return insertAll((StoreEntity[]) objects, continuation);
    }

    @Override
    public Object deleteAll(Continuation continuation) {
        // Returns the number of deleted rows. For example, clearing a table of 5 stores yields 5.
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Released in the outer finally, so the statement returns for reuse even when the
                // transaction throws.
                SupportSQLiteStatement acquire = StoreDaoImpl.this.deleteAllStatement.acquire();
                try {
                    StoreDaoImpl.this.database.beginTransaction();
                    try {
                        Integer deletedCount = acquire.executeUpdateDelete();
                        // Marked successful only after the delete ran. If executeUpdateDelete
                        // throws, endTransaction rolls the change back.
                        StoreDaoImpl.this.database.setTransactionSuccessful();
                        return deletedCount;
                    } finally {
                        StoreDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    StoreDaoImpl.this.deleteAllStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByTypeAndAdult(final String type, final boolean isAdult, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement acquire = StoreDaoImpl.this.deleteByTypeStatement.acquire();
                acquire.bindString(1, type);
                // Uses the same 1/0 encoding as the insert, so the comparison matches stored rows.
                acquire.bindLong(2, isAdult ? 1L : 0L);
                try {
                    StoreDaoImpl.this.database.beginTransaction();
                    try {
                        Integer deletedCount = acquire.executeUpdateDelete();
                        StoreDaoImpl.this.database.setTransactionSuccessful();
                        return deletedCount;
                    } finally {
                        StoreDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    StoreDaoImpl.this.deleteByTypeStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object getByProductId(String id, Continuation continuation) {
        // Acquired and bound before execute, and released in the finally block only after the
        // cursor is closed.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM store WHERE id = ?", 1);
        acquire.bindString(1, id);
        // false runs the read outside a transaction. The cancellation signal lets cancelling the
        // coroutine stop the running query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<StoreEntity>() {
            @Override
            public StoreEntity call() throws Exception {
                StoreEntity storeEntity;
                Cursor query = DBUtil.query(StoreDaoImpl.this.database, acquire, false, null);
                try {
                    // Column indexes are looked up by name once; getColumnIndexOrThrow throws if
                    // the result lacks a column.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int imagesIndex = CursorUtil.getColumnIndexOrThrow(query, "images");
                    int themeIndex = CursorUtil.getColumnIndexOrThrow(query, "theme");
                    int isAdultIndex = CursorUtil.getColumnIndexOrThrow(query, "is_adult");
                    // Only the first row is read. With no matching row the result is null, not an
                    // exception.
                    if (query.moveToFirst()) {
                        storeEntity = new StoreEntity(query.getString(idIndex), query.getString(nameIndex), query.getString(typeIndex), StoreDaoImpl.this.imageConverter.toImagesList(query.getString(imagesIndex)), StoreDaoImpl.this.storeThemeConverter.toStoreThemeEntity(query.isNull(themeIndex) ? null : query.getString(themeIndex)), query.getInt(isAdultIndex) != 0);
                    } else {
                        storeEntity = null;
                    }
                    return storeEntity;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM store", 0);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<StoreEntity>>() {
            @Override
            public List<StoreEntity> call() throws Exception {
                Cursor query = DBUtil.query(StoreDaoImpl.this.database, acquire, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int imagesIndex = CursorUtil.getColumnIndexOrThrow(query, "images");
                    int themeIndex = CursorUtil.getColumnIndexOrThrow(query, "theme");
                    int isAdultIndex = CursorUtil.getColumnIndexOrThrow(query, "is_adult");
                    // Presized to the row count. moveToNext starts before the first row, so an
                    // empty table yields an empty list rather than null.
                    ArrayList<StoreEntity> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new StoreEntity(query.getString(idIndex), query.getString(nameIndex), query.getString(typeIndex), StoreDaoImpl.this.imageConverter.toImagesList(query.getString(imagesIndex)), StoreDaoImpl.this.storeThemeConverter.toStoreThemeEntity(query.isNull(themeIndex) ? null : query.getString(themeIndex)), query.getInt(isAdultIndex) != 0));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * The whole array is written in one transaction, so if one entity fails none of them are kept.
     * An empty array commits without changing anything.
     */
    public Object insertAll(final StoreEntity[] stores, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                StoreDaoImpl.this.database.beginTransaction();
                try {
                    StoreDaoImpl.this.insertionAdapter.insert(stores);
                    StoreDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    StoreDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
