/*
 * Synchronous Room access to the dalrera_core_sfr_more_info table. Unlike the suspending DAOs,
 * count, deleteAll and insert run on the calling thread and block it until the database work ends,
 * each first passing Room's assertNotSuspendingTransaction guard. Both writes follow the same
 * begin, mark-successful, end transaction pattern, using the adapter and delete statement built
 * once in the constructor.
 */
package database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dalrera.android.services.core.sfr.database.Converter;
import com.dalrera.android.services.core.sfr.database.MoreInfoDataEntity;

import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class MoreInfoDaoImpl implements MoreInfoDao {
    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteAllStatement;
    private final EntityInsertionAdapter insertionAdapter;

    public MoreInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `dalrera_core_sfr_more_info` (`device`,`type`,`version`,`language`,`languageDefault`,`file`) VALUES (?,?,?,?,?,?)";
            }

            // Columns 1 to 4 are bound with no null checks, so device, type, version and the
            // serialized language list must be non-null; a null languageDefault or file is stored
            // as SQL NULL.
            protected void bindEntity(SupportSQLiteStatement statement, MoreInfoDataEntity entity) {
                statement.bindString(1, entity.device);
                statement.bindString(2, entity.type);
                statement.bindString(3, entity.version);
                // The language list is flattened by Converter into the single text column.
                statement.bindString(4, Converter.toSerializedStringList(entity.language));
                String languageDefault = entity.languageDefault;
                if (languageDefault == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, languageDefault);
                }
                String file = entity.file;
                if (file == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, file);
                }
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bindEntity(statement, (MoreInfoDataEntity) entity);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM dalrera_core_sfr_more_info";
            }
        };
    }

    /**
     * Returns the immutable shared empty list from Collections.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public void deleteAll() {
        // Room's guard against running this blocking call while a suspending Room transaction is
        // in progress.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        try {
            this.database.beginTransaction();
            try {
                // A throwing delete skips setTransactionSuccessful, so endTransaction rolls back
                // and the table keeps its rows.
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteAllStatement.release(statement);
        }
    }

    @Override
    public int count() {
        // Zero arguments are declared because the query has no placeholders; the pooled query
        // object goes back to Room in the finally via release.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(*) FROM dalrera_core_sfr_more_info", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, query, false, null);
        try {
            // count(*) yields one row, so an empty table returns 0 from getInt and 3 rows give 3;
            // the literal 0 only covers a cursor with no rows.
            if (cursorQuery.moveToFirst()) {
                return cursorQuery.getInt(0);
            }
            return 0;
        } finally {
            cursorQuery.close();
            query.release();
        }
    }

    @Override
    public void insert(List models) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All models go in one transaction, so a failure on one rolls back the others; INSERT
            // OR REPLACE overwrites rows with a conflicting key.
            this.insertionAdapter.insert(models);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
