/*
 * Implements the Room database holding a single table, in_app_msg_display. Each row is keyed by a
 * text id and records display state such as closed flags, display date, launch, version and count.
 * Room builds it at schema version 1 through createOpenHelper, whose delegate creates, validates
 * or drops the table. On open the delegate stores the database and starts invalidation tracking
 * before callbacks run. The one DAO is created lazily at most once, and clearAllTables empties the
 * table in a transaction, then checkpoints and vacuums.
 */
package com.dalrera.android.services.welbevia.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.welbevia.InAppMessageDao;
import app.welbevia.InAppMessageDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WelbeViaDatabase_Impl extends WelbeViaDatabase {
    /**
     * volatile so that dao()'s unlocked read sees a fully built instance; null until first
     * requested.
     */
    private volatile InAppMessageDao welbeViaDisplayDao;

    /**
     * Double-checked lazy creation: returns the published DAO without locking; otherwise it
     * creates an InAppMessageDaoImpl under the instance lock only if the field is still null, and
     * returns the value read under that lock.
     */
    @Override
    public InAppMessageDao dao() {
        InAppMessageDao inAppMessageDao;
        if (this.welbeViaDisplayDao != null) {
            return this.welbeViaDisplayDao;
        }
        synchronized (this) {
            if (this.welbeViaDisplayDao == null) {
                this.welbeViaDisplayDao = new InAppMessageDaoImpl(this);
            }
            inAppMessageDao = this.welbeViaDisplayDao;
        }
        return inAppMessageDao;
    }

    /**
     * Builds the open helper with a RoomOpenHelper running the delegate below at version 1. The
     * first hash passed after the delegate must equal the one written to room_master_table, and
     * the second is also accepted on open.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL, so an insert must supply all seven values; id is the
                // sole key, so there is one row per message id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `in_app_msg_display` (`id` TEXT NOT NULL, `closed_forever` INTEGER NOT NULL, `closed_by_user` INTEGER NOT NULL, `displayed_at_date` INTEGER NOT NULL, `displayed_at_launch` INTEGER NOT NULL, `displayed_at_version` TEXT NOT NULL, `displayed_count` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b801706161ab46e340255baf0f65c68a')");
            }

            // Drops the table for a destructive migration, then notifies any registered callbacks;
            // mCallbacks may be null.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `in_app_msg_display`");
                if (WelbeViaDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback _cb : WelbeViaDatabase_Impl.this.mCallbacks) {
                        _cb.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (WelbeViaDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback _cb : WelbeViaDatabase_Impl.this.mCallbacks) {
                        _cb.onCreate(_db);
                    }
                }
            }

            // Sets mDatabase before starting the invalidation tracker and running callbacks, which
            // rely on it.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                WelbeViaDatabase_Impl.this.mDatabase = _db;
                WelbeViaDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (WelbeViaDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback _cb : WelbeViaDatabase_Impl.this.mCallbacks) {
                        _cb.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Returns a failure with the expected and found descriptions if the table on disk
            // differs from these seven columns (id as sole key, all not null, no foreign keys or
            // indices); otherwise returns success.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsWelbeViaDisplay = new HashMap<>(7);
                _columnsWelbeViaDisplay.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsWelbeViaDisplay.put("closed_forever", new TableInfo.Column("closed_forever", "INTEGER", true, 0, null, 1));
                _columnsWelbeViaDisplay.put("closed_by_user", new TableInfo.Column("closed_by_user", "INTEGER", true, 0, null, 1));
                _columnsWelbeViaDisplay.put("displayed_at_date", new TableInfo.Column("displayed_at_date", "INTEGER", true, 0, null, 1));
                _columnsWelbeViaDisplay.put("displayed_at_launch", new TableInfo.Column("displayed_at_launch", "INTEGER", true, 0, null, 1));
                _columnsWelbeViaDisplay.put("displayed_at_version", new TableInfo.Column("displayed_at_version", "TEXT", true, 0, null, 1));
                _columnsWelbeViaDisplay.put("displayed_count", new TableInfo.Column("displayed_count", "INTEGER", true, 0, null, 1));
                HashSet _foreignKeysWelbeViaDisplay = new HashSet<>(0);
                HashSet _indicesWelbeViaDisplay = new HashSet<>(0);
                TableInfo _infoWelbeViaDisplay = new TableInfo("in_app_msg_display", _columnsWelbeViaDisplay, _foreignKeysWelbeViaDisplay, _indicesWelbeViaDisplay);
                TableInfo _existingWelbeViaDisplay = TableInfo.read(_db, "in_app_msg_display");
                if (!_infoWelbeViaDisplay.equals(_existingWelbeViaDisplay)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "in_app_msg_display(com.dalrera.android.services.welbevia.database.WelbeViaDisplayEntity).\n Expected:\n"
                            + _infoWelbeViaDisplay + "\n Found:\n" + _existingWelbeViaDisplay);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b801706161ab46e340255baf0f65c68a", "8fd64a366294c1b0920db51d4aa1be49")).build());
    }

    /**
     * Tracks changes to the single table; there are no shadow tables or views.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "in_app_msg_display");
    }

    /**
     * Off the main thread only. The delete runs in a transaction; afterwards, even on failure, the
     * WAL is fully checkpointed and VACUUM runs if no outer transaction remains open.
     */
    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            _db.execSQL("DELETE FROM `in_app_msg_display`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Registers the DAO interface with the converter list that InAppMessageDaoImpl.emptyList()
     * returns.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(InAppMessageDao.class, InAppMessageDaoImpl.emptyList());
        return _typeConvertersMap;
    }

    /**
     * There are no auto-migrations, so this method and getAutoMigrations return fresh empty
     * collections.
     */
    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public List getAutoMigrations(Map map) {
        return new ArrayList();
    }
}
