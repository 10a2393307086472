/*
 * Stores MediaLicense records in the licence_key_set SQLite table through Room. Each record is
 * keyed by the url column, which holds the licence's id. The constructor builds the statement
 * adapters once over the shared database and reuses them on every call. upsert and delete each run
 * a single adapter call inside its own transaction. getAll reads every row back through a cursor,
 * building a new MediaLicense for each row.
 */
package app.licence;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"ALL", "deprecation"})
public final class LicenceKeySetDaoImpl implements LicenceKeySetDao {
    // Database that every adapter and query in this class runs against, and that owns the
    // transactions opened by upsert and delete.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<MediaLicense> __insertionAdapterOfMediaLicense;

    private final EntityInsertionAdapter<MediaLicense> __upsertionAdapterOfMediaLicense;

    private final EntityDeletionOrUpdateAdapter<MediaLicense> __deletionAdapterOfMediaLicense;

    private final EntityDeletionOrUpdateAdapter<MediaLicense> __updateAdapterOfMediaLicense;

    private final SharedSQLiteStatement __preparedStmtOfClear;


    public LicenceKeySetDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMediaLicense = new EntityInsertionAdapter<MediaLicense>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a row that breaks a unique constraint fail the statement, instead
                // of replacing the existing row.
                return "INSERT OR ABORT INTO `licence_key_set` (`url`,`offlineLicenseKeySetId`,`licenceValidityMs`,`licenseDurationMs`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, MediaLicense entity) {
                bindInsert(statement, entity);
            }

            protected void bindInsert(SupportSQLiteStatement statement,
                                      MediaLicense entity) {
                statement.bindString(1, entity.getId());
                statement.bindBlob(2, entity.getOfflineLicenseKeySetId());
                statement.bindLong(3, entity.getLicenseValidityMillis());
                statement.bindLong(4, entity.getLicenseDurationMillis());
            }
        };
        this.__upsertionAdapterOfMediaLicense = new EntityInsertionAdapter<MediaLicense>(__db) {
            @Override
            protected String createQuery() {
                // On a unique-key conflict, OR REPLACE deletes the clashing row and inserts this
                // one, so upsert overwrites rather than fails.
                return "INSERT OR REPLACE INTO `licence_key_set` (`url`,`offlineLicenseKeySetId`,`licenceValidityMs`,`licenseDurationMs`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, MediaLicense entity) {
                bindUpsert(statement, entity);
            }

            protected void bindUpsert(SupportSQLiteStatement statement,
                                      MediaLicense entity) {
                // Parameter positions follow the column list: 1 url from the id, 2 the key set id
                // as a blob, 3 validity and 4 duration in milliseconds.
                statement.bindString(1, entity.getId());
                statement.bindBlob(2, entity.getOfflineLicenseKeySetId());
                statement.bindLong(3, entity.getLicenseValidityMillis());
                statement.bindLong(4, entity.getLicenseDurationMillis());
            }
        };
        this.__deletionAdapterOfMediaLicense = new EntityDeletionOrUpdateAdapter<MediaLicense>(__db) {
            @Override
            protected String createQuery() {
                // Only the url is matched, so of the passed licence just its id decides which row
                // goes; the other fields are ignored.
                return "DELETE FROM `licence_key_set` WHERE `url` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, MediaLicense entity) {
                bindDelete(statement, entity);
            }

            protected void bindDelete(SupportSQLiteStatement statement,
                                      MediaLicense entity) {
                statement.bindString(1, entity.getId());
            }
        };
        this.__updateAdapterOfMediaLicense = new EntityDeletionOrUpdateAdapter<MediaLicense>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `licence_key_set` SET `url` = ?,`offlineLicenseKeySetId` = ?,`licenceValidityMs` = ?,`licenseDurationMs` = ? WHERE `url` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, MediaLicense entity) {
                bindUpdate(statement, entity);
            }

            protected void bindUpdate(SupportSQLiteStatement statement,
                                      MediaLicense entity) {
                statement.bindString(1, entity.getId());
                statement.bindBlob(2, entity.getOfflineLicenseKeySetId());
                statement.bindLong(3, entity.getLicenseValidityMillis());
                statement.bindLong(4, entity.getLicenseDurationMillis());
                // The id is bound a second time as the WHERE key, so the row is found by its url,
                // and url is rewritten to that same value.
                statement.bindString(5, entity.getId());
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so running it empties the whole table.
                return "DELETE FROM licence_key_set";
            }
        };
    }

    // Returns the shared immutable empty list; trying to add to it throws
    // UnsupportedOperationException.
    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public void upsert(final MediaLicense lkeyset) {
        // Room check that this blocking call is not made inside a coroutine-based transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // setTransactionSuccessful is reached only if the insert did not throw; otherwise
            // endTransaction in the finally block rolls the change back.
            __upsertionAdapterOfMediaLicense.insert(lkeyset);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final MediaLicense lkset) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows removed, which is dropped here, so deleting a
            // licence that has no stored row simply changes nothing.
            __deletionAdapterOfMediaLicense.handle(lkset);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List getAll() {
        final String _sql = "SELECT * FROM licence_key_set";
        // Takes a pooled query with zero bind arguments; the release call in the finally block
        // hands it back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // With false, the cursor is read directly rather than copied into memory first, and no
        // cancellation signal is used.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfOfflineLicenseKeySetId = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineLicenseKeySetId");
            final int _cursorIndexOfLicenseValidityMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "licenceValidityMs");
            final int _cursorIndexOfLicenseDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "licenseDurationMs");
            // Presized to the row count, so an empty table yields an empty but mutable list.
            final List _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final byte[] _tmpOfflineLicenseKeySetId;
                _tmpOfflineLicenseKeySetId = _cursor.getBlob(_cursorIndexOfOfflineLicenseKeySetId);
                final long _tmpLicenseValidityMillis;
                _tmpLicenseValidityMillis = _cursor.getLong(_cursorIndexOfLicenseValidityMillis);
                final long _tmpLicenseDurationMillis;
                _tmpLicenseDurationMillis = _cursor.getLong(_cursorIndexOfLicenseDurationMillis);
                _result.add(new MediaLicense(_tmpId, _tmpOfflineLicenseKeySetId, _tmpLicenseValidityMillis, _tmpLicenseDurationMillis));
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both steps run even when
            // reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
