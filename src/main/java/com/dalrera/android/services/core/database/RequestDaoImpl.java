/*
 * Maps RequestConfiguration and WsResult objects to and from their tables. Each read builds a
 * pooled query, runs it on the calling thread and maps at most the first row into a new object,
 * returning null when no row matches. The cursor and query are released in a finally block. Each
 * write runs through an insertion adapter inside an explicit transaction. One Converters instance
 * turns WsResultId into an integer both when saving and when querying, so a saved result is found
 * only through that same mapping.
 */
package com.dalrera.android.services.core.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrera.android.services.core.internal.data.RequestConfiguration;
import com.dalrera.android.services.core.internal.data.WsResult;
import com.dalrera.android.services.core.internal.data.WsResultId;

import java.util.Collections;
import java.util.List;

public final class RequestDaoImpl implements RequestDao {
    private final androidx.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfRequestConfiguration;
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfRequestConfiguration;
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfWsResult;
    private final androidx.room.RoomDatabase __db;
    /**
     * Used on both the write path (bind of service) and the read path (query argument and row
     * mapping), keeping the integer form of WsResultId consistent.
     */
    private final Converters __converters = new Converters();

    public RequestDaoImpl(androidx.room.RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfWsResult = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (WsResult) entity);
            }

            protected void bind(SupportSQLiteStatement statement, com.dalrera.android.services.core.internal.data.WsResult wsResult) {
                // Stored as an integer; getLastResult binds its argument through the same
                // converter, so the two must agree.
                statement.bindLong(1, RequestDaoImpl.this.__converters.wsResultIdToInt(wsResult.service));
                // Stored as 1 or 0; getLastResult treats any nonzero value as success.
                statement.bindLong(2, wsResult.isSuccessful ? 1L : 0L);
                // Nullable fields get an explicit NULL; calling intValue on a null Integer would
                // throw, so each optional field is checked first.
                if (wsResult.errorType == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, wsResult.errorType.intValue());
                }
                if (wsResult.getServerTs() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, wsResult.getServerTs());
                }
                // local_ts is a primitive and always bound; getLastResult sorts on it to pick the
                // newest row.
                statement.bindLong(5, wsResult.getLocalTs());
                if (wsResult.errorCode == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, wsResult.errorCode.intValue());
                }
                if (wsResult.errorMessage == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, wsResult.errorMessage);
                }
            }

            @Override
            protected String createQuery() {
                // A row that clashes on a unique constraint is replaced rather than rejected.
                return "INSERT OR REPLACE INTO `WsResult` (`service`,`success`,`errorType`,`server_ts`,`local_ts`,`error_code`,`error_message`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        this.__insertionAdapterOfRequestConfiguration = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (RequestConfiguration) entity);
            }

            protected void bind(SupportSQLiteStatement statement, RequestConfiguration requestConfiguration) {
                // A dbId of 0 is turned into NULL by the query below.
                statement.bindLong(1, requestConfiguration.getDbId());
                statement.bindLong(2, requestConfiguration.getPushConfigurationChangedTimestamp());
                statement.bindLong(3, requestConfiguration.getPushConfigurationUploadedTimestamp());
                statement.bindLong(4, requestConfiguration.getIdentitiesChangedTimestamp());
                statement.bindLong(5, requestConfiguration.getIdentitiesUploadedTimestamp());
                // device_id is NOT NULL in the table, and unlike WsResult's optional fields there
                // is no null branch here.
                statement.bindString(6, requestConfiguration.getLastDeviceId());
            }

            @Override
            protected String createQuery() {
                // nullif(?, 0) turns dbId 0 into NULL so SQLite assigns a new autoincrement id; a
                // dbId of 5 instead targets row 5 and, through OR REPLACE, overwrites it.
                return "INSERT OR REPLACE INTO `RequestConfiguration` (`dbId`,`push_configuration_changed_ts`,`push_configuration_uploaded_ts`,`identities_changed_ts`,`identities_uploaded_ts`,`device_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
        // Deletes by primary key only; the other fields of the passed configuration play no part.
        this.__deletionAdapterOfRequestConfiguration = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (RequestConfiguration) entity);
            }

            protected void bind(SupportSQLiteStatement statement, RequestConfiguration requestConfiguration) {
                statement.bindLong(1, requestConfiguration.getDbId());
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `RequestConfiguration` WHERE `dbId` = ?";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.dalrera.android.services.core.database.RequestDao
    public com.dalrera.android.services.core.internal.data.WsResult getLastResult(com.dalrera.android.services.core.internal.data.WsResultId wsResultId) {
        // Descending local_ts with LIMIT 1 picks the newest result for the service, for example
        // local_ts 200 over 150; rows with equal local_ts come back in no defined order.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * from WsResult WHERE service=? ORDER BY local_ts desc LIMIT 1", 1);
        statement.bindLong(1, this.__converters.wsResultIdToInt(wsResultId));
        // Room throws here if this blocking call runs inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        WsResult result = null;
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            int serviceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "service");
            int successIndex = CursorUtil.getColumnIndexOrThrow(cursor, "success");
            int errorTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "errorType");
            int serverTsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_ts");
            int localTsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_ts");
            int errorCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "error_code");
            int errorMessageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "error_message");
            // An empty result leaves result null, so callers must handle null when a service has
            // no stored result yet.
            if (cursor.moveToFirst()) {
                WsResultId service = this.__converters.intToWsResultId(cursor.getInt(serviceIndex));
                boolean success = cursor.getInt(successIndex) != 0;
                // getInt cannot express NULL, so isNull is checked first to keep a missing value
                // distinct from 0.
                Integer errorType = cursor.isNull(errorTypeIndex) ? null : Integer.valueOf(cursor.getInt(errorTypeIndex));
                String serverTs = cursor.isNull(serverTsIndex) ? null : cursor.getString(serverTsIndex);
                // Read without a null check because the field is a primitive long.
                long localTs = cursor.getLong(localTsIndex);
                Integer errorCode = cursor.isNull(errorCodeIndex) ? null : Integer.valueOf(cursor.getInt(errorCodeIndex));
                String errorMessage = cursor.isNull(errorMessageIndex) ? null : cursor.getString(errorMessageIndex);
                result = new WsResult(service, success, errorType, serverTs, localTs, errorCode, errorMessage);
            }
        } finally {
            // Runs whether or not mapping throws, returning the statement to the pool.
            cursor.close();
            statement.release();
        }
        return result;
    }

    @Override // com.dalrera.android.services.core.database.RequestDao
    public RequestConfiguration getRequestConfiguration() {
        // No ORDER BY, so if several rows exist, SQL does not define which one LIMIT 1 returns.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * from RequestConfiguration LIMIT 1", 0);
        this.__db.assertNotSuspendingTransaction();
        RequestConfiguration configuration = null;
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            int dbIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dbId");
            int pushChangedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "push_configuration_changed_ts");
            int pushUploadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "push_configuration_uploaded_ts");
            int identitiesChangedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identities_changed_ts");
            int identitiesUploadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identities_uploaded_ts");
            int deviceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device_id");
            // No row yields null rather than a default configuration.
            if (cursor.moveToFirst()) {
                long dbId = cursor.getLong(dbIdIndex);
                long pushChanged = cursor.getLong(pushChangedIndex);
                long pushUploaded = cursor.getLong(pushUploadedIndex);
                long identitiesChanged = cursor.getLong(identitiesChangedIndex);
                long identitiesUploaded = cursor.getLong(identitiesUploadedIndex);
                String deviceId = cursor.getString(deviceIdIndex);
                configuration = new RequestConfiguration(dbId, pushChanged, pushUploaded, identitiesChanged, identitiesUploaded, deviceId);
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return configuration;
    }

    @Override // com.dalrera.android.services.core.database.RequestDao
    public void saveRequestConfiguration(RequestConfiguration requestConfiguration) {
        this.__db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only when the insert does not throw; otherwise
        // endTransaction rolls the insert back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfRequestConfiguration.insert(requestConfiguration);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.dalrera.android.services.core.database.RequestDao
    public void saveWsResult(com.dalrera.android.services.core.internal.data.WsResult wsResult) {
        this.__db.assertNotSuspendingTransaction();
        // Same commit-or-rollback pattern as saveRequestConfiguration, applied to a single
        // WsResult row.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfWsResult.insert(wsResult);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
