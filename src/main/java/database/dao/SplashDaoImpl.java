/*
 * Room-backed storage for splash-screen settings and downloaded splash pictures, kept in two
 * tables. The constructor builds two upsert adapters and three reusable update or delete
 * statements once. Each interface method wraps its work in a Callable passed to
 * CoroutinesRoom.execute: writes pass true and open their own transaction, while the two reads
 * pass false plus a cancellation signal. Pooled statements and queries are released in finally
 * blocks, so they return to Room even when the SQL throws. countPicture matches pictures by
 * version, index, language and orientation, and deletePicturesBefore drops rows below a version.
 */
package database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dalrera.android.services.core.sfr.database.Converter;
import com.dalrera.android.services.core.sfr.ws.model.SplashPictureWsModel;
import com.dalrera.android.services.core.sfr.ws.model.SplashSettingsWsModel;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SplashDaoImpl implements SplashDao {
    private final RoomDatabase database;
    private final SharedSQLiteStatement deletePicturesStatement;
    private final SharedSQLiteStatement deleteSettingsStatement;
    private final SharedSQLiteStatement incrementSplashRunStatement;
    /**
     * Built once and reused; each insert call binds one entity and executes the prepared upsert.
     */
    private final EntityInsertionAdapter pictureInsertionAdapter;
    private final EntityInsertionAdapter settingsInsertionAdapter;

    public SplashDaoImpl(RoomDatabase database) {
        this.database = database;
        // Settings rows are upserted: INSERT OR REPLACE overwrites a row whose key collides
        // instead of failing.
        this.settingsInsertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `dalrera_core_sfr_splash_settings` (`splash_version`,`language`,`size`,`orientation`,`images`,`splash_run`) VALUES (?,?,?,?,?,?)";
            }

            protected void bindEntity(SupportSQLiteStatement statement, SplashSettingsWsModel entity) {
                statement.bindLong(1, entity.getSplashVersion());
                // The four list fields each pass through Converter.toSerializedStringList into one
                // text column; getSettings reads them back with Converter.getStringListFrom.
                statement.bindString(2, Converter.toSerializedStringList(entity.getLanguage()));
                statement.bindString(3, Converter.toSerializedStringList(entity.getSize()));
                statement.bindString(4, Converter.toSerializedStringList(entity.getOrientation()));
                statement.bindString(5, Converter.toSerializedStringList(entity.getImages()));
                statement.bindLong(6, entity.getSplashRun());
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bindEntity(statement, (SplashSettingsWsModel) entity);
            }
        };
        this.pictureInsertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `dalrera_core_sfr_splash_pictures` (`version`,`image_index`,`language`,`orientation`,`image`) VALUES (?,?,?,?,?)";
            }

            // version and index fill the first two slots as integers; language and orientation are
            // bound with no null check, so they must be non-null, while a null image is stored as
            // SQL NULL instead of a blob.
            protected void bindEntity(SupportSQLiteStatement statement, SplashPictureWsModel entity) {
                statement.bindLong(1, entity.version);
                statement.bindLong(2, entity.index);
                statement.bindString(3, entity.language);
                statement.bindString(4, entity.orientation);
                byte[] image = entity.image;
                if (image == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindBlob(5, image);
                }
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bindEntity(statement, (SplashPictureWsModel) entity);
            }
        };
        this.deleteSettingsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM dalrera_core_sfr_splash_settings";
            }
        };
        // With no placeholders and no WHERE clause, executing it adds one to splash_run in every
        // settings row.
        this.incrementSplashRunStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE dalrera_core_sfr_splash_settings SET splash_run=splash_run+1";
            }
        };
        // The single placeholder is the cutoff version, bound by deletePicturesBefore before
        // executing.
        this.deletePicturesStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM dalrera_core_sfr_splash_pictures WHERE version < ?";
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
    public Object countPicture(final int imageIndex, final int version, final String language, final String orientation, Continuation continuation) {
        // The 4 declared arguments match the four placeholders; image NOT NULL leaves out rows
        // stored without picture bytes, so only pictures with stored data are counted.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(image_index) FROM dalrera_core_sfr_splash_pictures WHERE image_index=? AND version=? AND language=? AND orientation=? AND image NOT NULL LIMIT 1", 4);
        query.bindLong(1, imageIndex);
        query.bindLong(2, version);
        // A null language or orientation binds SQL NULL, and since a comparison with NULL is never
        // true in SQL, such a call counts 0 rows.
        if (language == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, language);
        }
        if (orientation == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, orientation);
        }
        // false means no transaction is opened for this read; the cancellation signal lets
        // coroutine cancellation abort the running query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursorQuery = DBUtil.query(SplashDaoImpl.this.database, query, false, null);
                try {
                    // count() yields one row holding the number of matching rows with an image,
                    // e.g. 0 when none match; a cursor with no rows also gives 0.
                    return cursorQuery.moveToFirst() ? Integer.valueOf(cursorQuery.getInt(0)) : 0;
                } finally {
                    cursorQuery.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deletePicturesBefore(final int version, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() {
                SupportSQLiteStatement statement = SplashDaoImpl.this.deletePicturesStatement.acquire();
                // Rows strictly below the given version are removed, e.g. version 5 deletes
                // versions 3 and 4 and keeps 5 and newer.
                statement.bindLong(1, version);
                try {
                    SplashDaoImpl.this.database.beginTransaction();
                    try {
                        // If the delete throws, setTransactionSuccessful is skipped and
                        // endTransaction rolls back; the outer finally returns the statement to
                        // Room either way.
                        statement.executeUpdateDelete();
                        SplashDaoImpl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        SplashDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    SplashDaoImpl.this.deletePicturesStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteSettings(Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() {
                SupportSQLiteStatement statement = SplashDaoImpl.this.deleteSettingsStatement.acquire();
                try {
                    SplashDaoImpl.this.database.beginTransaction();
                    try {
                        // Empties the settings table; getSettings then yields null until new
                        // settings are inserted.
                        statement.executeUpdateDelete();
                        SplashDaoImpl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        SplashDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    SplashDaoImpl.this.deleteSettingsStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getSettings(Continuation continuation) {
        // Only the row with the highest splash_version is read, so older settings rows left in the
        // table never reach callers.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM dalrera_core_sfr_splash_settings ORDER BY splash_version DESC LIMIT 1", 0);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<SplashSettingsWsModel>() {
            @Override
            public SplashSettingsWsModel call() {
                SplashSettingsWsModel splashSettingsWsModel;
                Cursor cursorQuery = DBUtil.query(SplashDaoImpl.this.database, query, false, null);
                try {
                    // Columns are looked up by name, so the mapping does not rely on the order of
                    // SELECT *; a missing column throws IllegalArgumentException.
                    int splashVersionIndex = CursorUtil.getColumnIndexOrThrow(cursorQuery, "splash_version");
                    int languageIndex = CursorUtil.getColumnIndexOrThrow(cursorQuery, "language");
                    int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursorQuery, "size");
                    int orientationIndex = CursorUtil.getColumnIndexOrThrow(cursorQuery, "orientation");
                    int imagesIndex = CursorUtil.getColumnIndexOrThrow(cursorQuery, "images");
                    int splashRunIndex = CursorUtil.getColumnIndexOrThrow(cursorQuery, "splash_run");
                    // An empty table leaves moveToFirst false, and the method then yields null.
                    if (cursorQuery.moveToFirst()) {
                        splashSettingsWsModel = new SplashSettingsWsModel();
                        splashSettingsWsModel.setSplashVersion(cursorQuery.getInt(splashVersionIndex));
                        // List columns are read with Converter.getStringListFrom, matching the
                        // toSerializedStringList calls in the settings adapter.
                        splashSettingsWsModel.setLanguage(Converter.getStringListFrom(cursorQuery.getString(languageIndex)));
                        splashSettingsWsModel.setSize(Converter.getStringListFrom(cursorQuery.getString(sizeIndex)));
                        splashSettingsWsModel.setOrientation(Converter.getStringListFrom(cursorQuery.getString(orientationIndex)));
                        splashSettingsWsModel.setImages(Converter.getStringListFrom(cursorQuery.getString(imagesIndex)));
                        splashSettingsWsModel.setSplashRun(cursorQuery.getInt(splashRunIndex));
                    } else {
                        splashSettingsWsModel = null;
                    }
                    return splashSettingsWsModel;
                } finally {
                    cursorQuery.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object incrementSplashRun(Continuation continuation) {
        // Runs as a write transaction; with one settings row holding splash_run 3 it becomes 4,
        // and with no rows the UPDATE matches nothing.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() {
                SupportSQLiteStatement statement = SplashDaoImpl.this.incrementSplashRunStatement.acquire();
                try {
                    SplashDaoImpl.this.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        SplashDaoImpl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        SplashDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    SplashDaoImpl.this.incrementSplashRunStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object insertPicture(final SplashPictureWsModel splashPictureWsModel, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() {
                SplashDaoImpl.this.database.beginTransaction();
                try {
                    // Upserts one picture; a row with a conflicting key is replaced, not
                    // duplicated.
                    SplashDaoImpl.this.pictureInsertionAdapter.insert(splashPictureWsModel);
                    SplashDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SplashDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertSettings(final SplashSettingsWsModel splashSettingsWsModel, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() {
                SplashDaoImpl.this.database.beginTransaction();
                try {
                    // Upserts the settings object in its own transaction, which rolls back if the
                    // insert throws.
                    SplashDaoImpl.this.settingsInsertionAdapter.insert(splashSettingsWsModel);
                    SplashDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SplashDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
