/*
 * Implements ContinueWatchingDao on a RoomDatabase. Writes go through an INSERT OR REPLACE
 * insertion adapter and a shared DELETE statement, and each runs inside an explicit transaction
 * via CoroutinesRoom.execute. One-shot lookups bind their keys into a pooled RoomSQLiteQuery and
 * run it off the caller through CoroutinesRoom.execute. They map the first row to a
 * ContinueWatchingEntity, or null, and then release the query. The observe methods build LiveData
 * through the invalidation tracker on continue_watching and rerun the same mapping whenever that
 * table changes; their query is kept bound and released only when the callable is finalized.
 */
package app.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.entity.ContinueWatchingEntity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method reaches SQLite only through the database field, and the class caches no rows, so
 * each lookup reads the current table contents.
 */
public final class ContinueWatchingDaoImpl implements ContinueWatchingDao {

    /**
     * The single database handle supplies transactions, cursors and the invalidation tracker that
     * drives the LiveData methods.
     */
    private final RoomDatabase database;
    /**
     * Holds the INSERT OR REPLACE statement used by insert; it is declared as a raw type, so its
     * untyped bind receives Object and has to cast.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Reusable DELETE statement for deleteAll; it must be acquired before use and released
     * afterwards, as deleteAll does in a finally block.
     */
    private final SharedSQLiteStatement deleteAdapter;

    /**
     * Only wires the two statement holders to the given database; no SQL is executed until insert
     * or deleteAll runs.
     */
    public ContinueWatchingDaoImpl(final RoomDatabase _database) {
        this.database = _database;
        // The anonymous adapter supplies the SQL text and the binding; the inherited insert
        // methods combine them.
        this.insertAdapter = new EntityInsertionAdapter(_database) {
            @Override
            protected String createQuery() {
                // The nine placeholders map in order to the nine listed columns. nullif(?, 0)
                // stores a cwId of 0 as NULL and any other id unchanged, so 0 becomes NULL and 42
                // stays 42. OR REPLACE means a row that conflicts on a unique constraint is
                // deleted and replaced instead of failing the insert.
                return "INSERT OR REPLACE INTO `continue_watching` (`cwId`,`productId`,`plurimediaId`,`duration`,`watchingOffset`,`language`,`subtitlesLanguage`,`seriesId`,`seasonId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            // Untyped entry point that forwards to the entity-specific binder.
            @Override
            protected void bind(final SupportSQLiteStatement statement, final Object value) {
                // A value of any other type makes this cast throw ClassCastException before
                // anything is bound.
                bind(statement, (ContinueWatchingEntity) value);
            }

            // Indices 1 to 9 must stay aligned with the column list in createQuery. productId is
            // bound with bindString without a null check, so it has to be non-null.
            protected void bind(final SupportSQLiteStatement statement, final ContinueWatchingEntity value) {
                statement.bindLong(1, value.getCwId());
                statement.bindString(2, value.getProductId());
                // Nullable text columns get an explicit bindNull instead of passing null to
                // bindString; the same pattern repeats for positions 6 to 9.
                if (value.getPlurimediaId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getPlurimediaId());
                }

                // Duration and offset are passed through as longs with no range check, so negative
                // or very large values are stored as given.
                statement.bindLong(4, value.getDuration());
                statement.bindLong(5, value.getWatchingOffset());
                if (value.getLanguage() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getLanguage());
                }

                if (value.getSubtitlesLanguage() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getSubtitlesLanguage());
                }

                if (value.getSeriesId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getSeriesId());
                }

                if (value.getSeasonId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getSeasonId());
                }

            }
        };
        // Built once here and reused by every deleteAll call through acquire and release.
        this.deleteAdapter = new SharedSQLiteStatement(_database) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row of the table is removed.
                return "DELETE FROM continue_watching";
            }
        };
    }

    /**
     * Returns an empty list because every column maps directly to long or String, so no type
     * converter is needed to read or write an entity.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final ContinueWatchingEntity cw, final Continuation param) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {

            @Override
            public Long call() {
                // The order is begin, mark successful, then end in finally. If insertAndReturnId
                // throws, setTransactionSuccessful is skipped, endTransaction rolls the insert
                // back and the exception reaches the suspended caller.
                ContinueWatchingDaoImpl.this.database.beginTransaction();

                try {
                    // insertAndReturnId binds cw through the adapter's bind method and returns the
                    // rowid SQLite reports for the written row.
                    Long _result = ContinueWatchingDaoImpl.this.insertAdapter.insertAndReturnId(cw);
                    ContinueWatchingDaoImpl.this.database.setTransactionSuccessful();

                    return _result;
                } finally {
                    ContinueWatchingDaoImpl.this.database.endTransaction();
                }
            }
        }, param);
    }

    @Override
    public Object deleteAll(final Continuation param) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {

            @Override
            public Unit call() {
                // The statement is acquired outside the transaction and released in the outer
                // finally, so it goes back to its holder even if beginTransaction or the delete
                // throws.
                SupportSQLiteStatement _stmt = ContinueWatchingDaoImpl.this.deleteAdapter.acquire();

                Unit _result;
                try {
                    ContinueWatchingDaoImpl.this.database.beginTransaction();

                    try {
                        // The affected-row count is discarded, so emptying an already empty table
                        // completes the same way as a real delete.
                        _stmt.executeUpdateDelete();
                        ContinueWatchingDaoImpl.this.database.setTransactionSuccessful();
                        _result = Unit.INSTANCE;
                    } finally {
                        ContinueWatchingDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    ContinueWatchingDaoImpl.this.deleteAdapter.release(_stmt);
                }

                return _result;
            }
        }, param);
    }

    @Override
    public Object findByProduct(final String productId, final Continuation param) {
        // LIMIT 1 keeps at most one row, and without ORDER BY SQLite decides which of several rows
        // sharing a productId comes back. The trailing 1 is the argument count and matches the
        // single placeholder.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM continue_watching WHERE productId = ? LIMIT 1", 1);
        statement.bindString(1, productId);
        // CoroutinesRoom.execute cancels this signal if the calling coroutine is cancelled.
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {

            @Override
            public ContinueWatchingEntity call() {
                // The false argument tells DBUtil not to copy the cursor into memory before
                // returning it.
                Cursor _cursor = DBUtil.query(ContinueWatchingDaoImpl.this.database, statement, false, null);

                try {
                    // Columns are looked up by name rather than by position, so the column order
                    // of SELECT * does not matter; a missing column makes getColumnIndexOrThrow
                    // throw IllegalArgumentException.
                    int cwIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cwId");
                    int productIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    int plurimediaIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "plurimediaId");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    int watchingOffsetIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "watchingOffset");
                    int languageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    int subtitlesLanguageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitlesLanguage");
                    int seriesIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
                    int seasonIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonId");
                    // Stays null unless the cursor yields a row, which is how an absent record
                    // reaches the caller.
                    ContinueWatchingEntity _result = null;
                    if (_cursor.moveToFirst()) {
                        // cwId, productId, duration and watchingOffset are read without an isNull
                        // check, unlike the five nullable columns that follow.
                        long _tmpCwId = _cursor.getLong(cwIdIndex);
                        String _tmpProductId = _cursor.getString(productIdIndex);
                        String _tmpPlurimediaId;
                        if (_cursor.isNull(plurimediaIdIndex)) {
                            _tmpPlurimediaId = null;
                        } else {
                            _tmpPlurimediaId = _cursor.getString(plurimediaIdIndex);
                        }

                        long _tmpDuration = _cursor.getLong(durationIndex);
                        long _tmpWatchingOffset = _cursor.getLong(watchingOffsetIndex);
                        String _tmpLanguage;
                        if (_cursor.isNull(languageIndex)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(languageIndex);
                        }

                        String _tmpSubtitlesLanguage;
                        if (_cursor.isNull(subtitlesLanguageIndex)) {
                            _tmpSubtitlesLanguage = null;
                        } else {
                            _tmpSubtitlesLanguage = _cursor.getString(subtitlesLanguageIndex);
                        }

                        String _tmpSeriesId;
                        if (_cursor.isNull(seriesIdIndex)) {
                            _tmpSeriesId = null;
                        } else {
                            _tmpSeriesId = _cursor.getString(seriesIdIndex);
                        }

                        String _tmpSeasonId;
                        if (_cursor.isNull(seasonIdIndex)) {
                            _tmpSeasonId = null;
                        } else {
                            _tmpSeasonId = _cursor.getString(seasonIdIndex);
                        }

                        // Argument order follows the entity constructor: cwId, productId,
                        // plurimediaId, duration, watchingOffset, language, subtitlesLanguage,
                        // seriesId, seasonId.
                        _result = new ContinueWatchingEntity(_tmpCwId, _tmpProductId, _tmpPlurimediaId, _tmpDuration, _tmpWatchingOffset, _tmpLanguage, _tmpSubtitlesLanguage, _tmpSeriesId, _tmpSeasonId);
                    }

                    return _result;
                } finally {
                    // The cursor is closed and the pooled query released on every exit path,
                    // including a throw from getColumnIndexOrThrow. A released query must not be
                    // reused, so each call acquires a fresh one.
                    _cursor.close();
                    statement.release();
                }
            }
        }, param);
    }

    @Override
    public Object findByPlurimedia(final String plurimediaId, final Continuation param) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM continue_watching WHERE plurimediaId = ? LIMIT 1", 1);
        statement.bindString(1, plurimediaId);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // Passing false for inTransaction lets this read run without opening a transaction.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {

            @Override
            public ContinueWatchingEntity call() {
                Cursor _cursor = DBUtil.query(ContinueWatchingDaoImpl.this.database, statement, false, null);

                try {
                    // Indices are resolved on every call rather than cached, so they always
                    // reflect the columns of the current cursor.
                    int cwIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cwId");
                    int productIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    int plurimediaIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "plurimediaId");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    int watchingOffsetIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "watchingOffset");
                    int languageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    int subtitlesLanguageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitlesLanguage");
                    int seriesIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
                    int seasonIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonId");
                    ContinueWatchingEntity _result = null;
                    // An empty result, for example plurimediaId 'X' with no such row, leaves
                    // _result null, and the continuation resumes with null.
                    if (_cursor.moveToFirst()) {
                        long _tmpCwId = _cursor.getLong(cwIdIndex);
                        String _tmpProductId = _cursor.getString(productIdIndex);
                        String _tmpPlurimediaId;
                        if (_cursor.isNull(plurimediaIdIndex)) {
                            _tmpPlurimediaId = null;
                        } else {
                            _tmpPlurimediaId = _cursor.getString(plurimediaIdIndex);
                        }

                        long _tmpDuration = _cursor.getLong(durationIndex);
                        long _tmpWatchingOffset = _cursor.getLong(watchingOffsetIndex);
                        String _tmpLanguage;
                        if (_cursor.isNull(languageIndex)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(languageIndex);
                        }

                        String _tmpSubtitlesLanguage;
                        if (_cursor.isNull(subtitlesLanguageIndex)) {
                            _tmpSubtitlesLanguage = null;
                        } else {
                            _tmpSubtitlesLanguage = _cursor.getString(subtitlesLanguageIndex);
                        }

                        String _tmpSeriesId;
                        if (_cursor.isNull(seriesIdIndex)) {
                            _tmpSeriesId = null;
                        } else {
                            _tmpSeriesId = _cursor.getString(seriesIdIndex);
                        }

                        String _tmpSeasonId;
                        if (_cursor.isNull(seasonIdIndex)) {
                            _tmpSeasonId = null;
                        } else {
                            _tmpSeasonId = _cursor.getString(seasonIdIndex);
                        }

                        _result = new ContinueWatchingEntity(_tmpCwId, _tmpProductId, _tmpPlurimediaId, _tmpDuration, _tmpWatchingOffset, _tmpLanguage, _tmpSubtitlesLanguage, _tmpSeriesId, _tmpSeasonId);
                    }

                    return _result;
                } finally {
                    // The query is released here because this lookup runs only once; the LiveData
                    // variants below keep their query alive instead.
                    _cursor.close();
                    statement.release();
                }
            }
        }, param);
    }

    @Override
    public Object findByProductOrPlurimedia(final String productId, final String plurimediaId, final Continuation param) {
        // Two arguments: position 1 takes productId and position 2 takes plurimediaId, in the
        // order the placeholders appear.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM continue_watching WHERE productId = ? OR plurimediaId = ? LIMIT 1", 2);
        statement.bindString(1, productId);
        statement.bindString(2, plurimediaId);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {

            @Override
            public ContinueWatchingEntity call() {
                Cursor _cursor = DBUtil.query(ContinueWatchingDaoImpl.this.database, statement, false, null);

                try {
                    int cwIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cwId");
                    int productIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    int plurimediaIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "plurimediaId");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    int watchingOffsetIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "watchingOffset");
                    int languageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    int subtitlesLanguageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitlesLanguage");
                    int seriesIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
                    int seasonIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonId");
                    ContinueWatchingEntity _result = null;
                    // The mapping is identical to the single-key lookups, so an entity returned
                    // here does not show which condition matched.
                    if (_cursor.moveToFirst()) {
                        long _tmpCwId = _cursor.getLong(cwIdIndex);
                        String _tmpProductId = _cursor.getString(productIdIndex);
                        String _tmpPlurimediaId;
                        if (_cursor.isNull(plurimediaIdIndex)) {
                            _tmpPlurimediaId = null;
                        } else {
                            _tmpPlurimediaId = _cursor.getString(plurimediaIdIndex);
                        }

                        long _tmpDuration = _cursor.getLong(durationIndex);
                        long _tmpWatchingOffset = _cursor.getLong(watchingOffsetIndex);
                        String _tmpLanguage;
                        if (_cursor.isNull(languageIndex)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(languageIndex);
                        }

                        String _tmpSubtitlesLanguage;
                        if (_cursor.isNull(subtitlesLanguageIndex)) {
                            _tmpSubtitlesLanguage = null;
                        } else {
                            _tmpSubtitlesLanguage = _cursor.getString(subtitlesLanguageIndex);
                        }

                        String _tmpSeriesId;
                        if (_cursor.isNull(seriesIdIndex)) {
                            _tmpSeriesId = null;
                        } else {
                            _tmpSeriesId = _cursor.getString(seriesIdIndex);
                        }

                        String _tmpSeasonId;
                        if (_cursor.isNull(seasonIdIndex)) {
                            _tmpSeasonId = null;
                        } else {
                            _tmpSeasonId = _cursor.getString(seasonIdIndex);
                        }

                        _result = new ContinueWatchingEntity(_tmpCwId, _tmpProductId, _tmpPlurimediaId, _tmpDuration, _tmpWatchingOffset, _tmpLanguage, _tmpSubtitlesLanguage, _tmpSeriesId, _tmpSeasonId);
                    }

                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        }, param);
    }

    @Override
    public LiveData observeByProduct(final String productId) {
        // Acquired and bound once: the same query object is reused for every recomputation, so it
        // is not released after each run.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM continue_watching WHERE productId = ? LIMIT 1", 1);
        statement.bindString(1, productId);
        // The table array lists what invalidates the result, and false means the computation is
        // not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"continue_watching"}, false, new Callable() {

            @Override
            public ContinueWatchingEntity call() {
                Cursor _cursor = DBUtil.query(ContinueWatchingDaoImpl.this.database, statement, false, null);

                try {
                    int cwIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cwId");
                    int productIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    int plurimediaIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "plurimediaId");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    int watchingOffsetIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "watchingOffset");
                    int languageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    int subtitlesLanguageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitlesLanguage");
                    int seriesIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
                    int seasonIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonId");
                    ContinueWatchingEntity _result = null;
                    if (_cursor.moveToFirst()) {
                        long _tmpCwId = _cursor.getLong(cwIdIndex);
                        String _tmpProductId = _cursor.getString(productIdIndex);
                        String _tmpPlurimediaId;
                        if (_cursor.isNull(plurimediaIdIndex)) {
                            _tmpPlurimediaId = null;
                        } else {
                            _tmpPlurimediaId = _cursor.getString(plurimediaIdIndex);
                        }

                        long _tmpDuration = _cursor.getLong(durationIndex);
                        long _tmpWatchingOffset = _cursor.getLong(watchingOffsetIndex);
                        String _tmpLanguage;
                        if (_cursor.isNull(languageIndex)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(languageIndex);
                        }

                        String _tmpSubtitlesLanguage;
                        if (_cursor.isNull(subtitlesLanguageIndex)) {
                            _tmpSubtitlesLanguage = null;
                        } else {
                            _tmpSubtitlesLanguage = _cursor.getString(subtitlesLanguageIndex);
                        }

                        String _tmpSeriesId;
                        if (_cursor.isNull(seriesIdIndex)) {
                            _tmpSeriesId = null;
                        } else {
                            _tmpSeriesId = _cursor.getString(seriesIdIndex);
                        }

                        String _tmpSeasonId;
                        if (_cursor.isNull(seasonIdIndex)) {
                            _tmpSeasonId = null;
                        } else {
                            _tmpSeasonId = _cursor.getString(seasonIdIndex);
                        }

                        _result = new ContinueWatchingEntity(_tmpCwId, _tmpProductId, _tmpPlurimediaId, _tmpDuration, _tmpWatchingOffset, _tmpLanguage, _tmpSubtitlesLanguage, _tmpSeriesId, _tmpSeasonId);
                    }

                    // Each recomputation returns a fresh entity or null, for example null after
                    // deleteAll empties the table.
                    return _result;
                } finally {
                    // Only the cursor is closed here, because the query must survive for the next
                    // invalidation.
                    _cursor.close();
                }
            }

            // The bound query goes back to the pool only when this callable is garbage-collected
            // and finalized, so when that release happens cannot be predicted.
            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public LiveData observeByPlurimedia(final String plurimediaId) {
        // Bound once with plurimediaId and kept for the lifetime of the returned LiveData.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM continue_watching WHERE plurimediaId = ? LIMIT 1", 1);
        statement.bindString(1, plurimediaId);
        // Any write to continue_watching, including insert and deleteAll in this class, triggers a
        // rerun of call below.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"continue_watching"}, false, new Callable() {

            @Override
            public ContinueWatchingEntity call() {
                Cursor _cursor = DBUtil.query(ContinueWatchingDaoImpl.this.database, statement, false, null);

                try {
                    int cwIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cwId");
                    int productIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    int plurimediaIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "plurimediaId");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    int watchingOffsetIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "watchingOffset");
                    int languageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    int subtitlesLanguageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitlesLanguage");
                    int seriesIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
                    int seasonIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonId");
                    ContinueWatchingEntity _result = null;
                    if (_cursor.moveToFirst()) {
                        long _tmpCwId = _cursor.getLong(cwIdIndex);
                        String _tmpProductId = _cursor.getString(productIdIndex);
                        String _tmpPlurimediaId;
                        if (_cursor.isNull(plurimediaIdIndex)) {
                            _tmpPlurimediaId = null;
                        } else {
                            _tmpPlurimediaId = _cursor.getString(plurimediaIdIndex);
                        }

                        long _tmpDuration = _cursor.getLong(durationIndex);
                        long _tmpWatchingOffset = _cursor.getLong(watchingOffsetIndex);
                        String _tmpLanguage;
                        if (_cursor.isNull(languageIndex)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(languageIndex);
                        }

                        String _tmpSubtitlesLanguage;
                        if (_cursor.isNull(subtitlesLanguageIndex)) {
                            _tmpSubtitlesLanguage = null;
                        } else {
                            _tmpSubtitlesLanguage = _cursor.getString(subtitlesLanguageIndex);
                        }

                        String _tmpSeriesId;
                        if (_cursor.isNull(seriesIdIndex)) {
                            _tmpSeriesId = null;
                        } else {
                            _tmpSeriesId = _cursor.getString(seriesIdIndex);
                        }

                        String _tmpSeasonId;
                        if (_cursor.isNull(seasonIdIndex)) {
                            _tmpSeasonId = null;
                        } else {
                            _tmpSeasonId = _cursor.getString(seasonIdIndex);
                        }

                        _result = new ContinueWatchingEntity(_tmpCwId, _tmpProductId, _tmpPlurimediaId, _tmpDuration, _tmpWatchingOffset, _tmpLanguage, _tmpSubtitlesLanguage, _tmpSeriesId, _tmpSeasonId);
                    }

                    return _result;
                } finally {
                    // Closing the cursor on each run keeps repeated emissions from leaking
                    // cursors, while the query itself stays bound.
                    _cursor.close();
                }
            }

            // Same deferred release as in observeByProduct; nothing else in this class releases
            // this query.
            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public LiveData observeByProductOrPlurimedia(final String productId, final String plurimediaId) {
        // Two placeholders, bound below in order: productId, then plurimediaId.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM continue_watching WHERE productId = ? OR plurimediaId = ? LIMIT 1", 2);
        statement.bindString(1, productId);
        statement.bindString(2, plurimediaId);
        // Observing this one table is enough, since the query reads only continue_watching.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"continue_watching"}, false, new Callable() {

            @Override
            public ContinueWatchingEntity call() {
                Cursor _cursor = DBUtil.query(ContinueWatchingDaoImpl.this.database, statement, false, null);

                try {
                    int cwIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cwId");
                    int productIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    int plurimediaIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "plurimediaId");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    int watchingOffsetIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "watchingOffset");
                    int languageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    int subtitlesLanguageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitlesLanguage");
                    int seriesIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
                    int seasonIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonId");
                    ContinueWatchingEntity _result = null;
                    // If the rows matching both keys are removed, for example by deleteAll, the
                    // next run finds no row and the LiveData emits null.
                    if (_cursor.moveToFirst()) {
                        long _tmpCwId = _cursor.getLong(cwIdIndex);
                        String _tmpProductId = _cursor.getString(productIdIndex);
                        String _tmpPlurimediaId;
                        if (_cursor.isNull(plurimediaIdIndex)) {
                            _tmpPlurimediaId = null;
                        } else {
                            _tmpPlurimediaId = _cursor.getString(plurimediaIdIndex);
                        }

                        long _tmpDuration = _cursor.getLong(durationIndex);
                        long _tmpWatchingOffset = _cursor.getLong(watchingOffsetIndex);
                        String _tmpLanguage;
                        if (_cursor.isNull(languageIndex)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(languageIndex);
                        }

                        String _tmpSubtitlesLanguage;
                        if (_cursor.isNull(subtitlesLanguageIndex)) {
                            _tmpSubtitlesLanguage = null;
                        } else {
                            _tmpSubtitlesLanguage = _cursor.getString(subtitlesLanguageIndex);
                        }

                        String _tmpSeriesId;
                        if (_cursor.isNull(seriesIdIndex)) {
                            _tmpSeriesId = null;
                        } else {
                            _tmpSeriesId = _cursor.getString(seriesIdIndex);
                        }

                        String _tmpSeasonId;
                        if (_cursor.isNull(seasonIdIndex)) {
                            _tmpSeasonId = null;
                        } else {
                            _tmpSeasonId = _cursor.getString(seasonIdIndex);
                        }

                        _result = new ContinueWatchingEntity(_tmpCwId, _tmpProductId, _tmpPlurimediaId, _tmpDuration, _tmpWatchingOffset, _tmpLanguage, _tmpSubtitlesLanguage, _tmpSeriesId, _tmpSeasonId);
                    }

                    return _result;
                } finally {
                    // The cursor is closed on each run, and the query is kept for reruns.
                    _cursor.close();
                }
            }

            // Releases the two-argument query only when this callable is finalized.
            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

}
