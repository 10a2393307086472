/*
 * Prepares Room SQL for the dalrera_core_sfr_cdn_ws_result table, which holds one outcome record
 * per service call result. The constructor builds an upsert adapter and two reusable delete
 * statements over one RoomDatabase, kept as fields for the CdnWsResultDao methods.
 */
package database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.dalrera.android.services.core.sfr.ws.model.CdnWsResult;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class CdnResultDaoImpl implements CdnWsResultDao {
    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteByServiceStatement;
    private final EntityInsertionAdapter insertionAdapter;

    public CdnResultDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `dalrera_core_sfr_cdn_ws_result` (`service`,`success`,`local_ts`,`version`,`error_type`) VALUES (?,?,?,?,?)";
            }

            // Slots follow the column order of createQuery; service, version and errorType are
            // bound with no null check, so they must be non-null.
            protected void bindEntity(SupportSQLiteStatement statement, CdnWsResult entity) {
                statement.bindString(1, entity.getService());
                // SQLite has no boolean type, so success is stored as 1 for true and 0 for false.
                statement.bindLong(2, entity.isSuccessful() ? 1L : 0L);
                statement.bindLong(3, entity.getLocalTs());
                statement.bindString(4, entity.getVersion());
                statement.bindString(5, entity.getErrorType());
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bindEntity(statement, (CdnWsResult) entity);
            }
        };
        // Its one placeholder must be bound with a service name after acquire and before
        // executing; only rows whose service matches exactly are removed.
        this.deleteByServiceStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM dalrera_core_sfr_cdn_ws_result WHERE service = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM dalrera_core_sfr_cdn_ws_result";
            }
        };
    }

    /**
     * Returns the immutable shared empty list from Collections.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}
