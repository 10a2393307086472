/*
 * Builds and checks the Room-backed SQLite database holding channel, favorite channel and last
 * update data at schema version 8. Room calls createOpenHelper, whose delegate creates, drops,
 * migrates and validates the three tables and passes lifecycle events on to any registered
 * callbacks. onOpen then binds the open database and starts the invalidation tracker, which
 * watches the same three tables. Each DAO getter lazily builds one implementation bound to this
 * database, and clearAllTables empties all three tables in one transaction.
 */
package com.dalrera.android.tv.live.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import app.channel.dao.ChannelDao;
import app.channel.dao.ChannelDaoImpl;
import app.channel.dao.FavoriteChannelDao;
import app.channel.dao.LastUpdateDaoImpl;
import app.channel.dao.LastUpdateQueryDao;
import app.channel.dao.PurgeDao;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveDatabase_Impl extends LiveDatabase {
    /**
     * Each DAO field is volatile so that the unlocked first check in its getter sees an instance
     * fully built by another thread; the field stays null until its getter first runs.
     */
    private volatile ChannelDao channelDao;
    private volatile PurgeDao favoriteChannelDao;
    private volatile LastUpdateQueryDao lastUpdateDao;

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Room throws here when called on the main thread unless the builder allowed main-thread
        // queries, since the deletes, checkpoint and VACUUM below block on disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // All three deletes share one transaction, so a failure part way rolls back and no
            // table is left emptied on its own.
            writableDatabase.execSQL("DELETE FROM `channel`");
            writableDatabase.execSQL("DELETE FROM `favorite_channel`");
            writableDatabase.execSQL("DELETE FROM `last_update`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even when a delete throws, and it commits only if
            // setTransactionSuccessful was reached.
            super.endTransaction();
            // A full WAL checkpoint first copies the logged deletions into the main database file
            // so that VACUUM can shrink it; the cursor is closed at once because only the side
            // effect matters.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow-table or view mappings are given, so observers are notified only of writes to
        // these three tables.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "channel", "favorite_channel", "last_update");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The delegate is built for schema version 8; RoomOpenHelper uses it to create a fresh
        // database, run migrations up to 8, or validate the schema, and it compares the stored
        // hash with the two hash strings passed after the delegate.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(8) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The aff_on_* columns carry DEFAULT false here exactly as Migration7To8 adds
                // them, so fresh and upgraded databases end up with the same schema.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `channel` (`service_id` TEXT NOT NULL, `id` TEXT NOT NULL, `epg_id` TEXT NOT NULL, `access` INTEGER NOT NULL, `can_cast` INTEGER NOT NULL, `uhd` INTEGER NOT NULL, `npvr` INTEGER NOT NULL, `npvr_id` TEXT, `is_adult` INTEGER NOT NULL, `start_over` INTEGER NOT NULL, `startover_id` TEXT, `timeshift` INTEGER NOT NULL, `timeshift_id` TEXT, `session_controlled` INTEGER NOT NULL, `stream_available` INTEGER NOT NULL, `streams` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `number` INTEGER NOT NULL, `categories` TEXT NOT NULL, `images` TEXT NOT NULL, `replay_catalog_id` TEXT, `is_fast` INTEGER NOT NULL, `region_code` TEXT, `third_party_application_id` TEXT, `aff_on_npvr` INTEGER NOT NULL DEFAULT false, `aff_on_timeshift` INTEGER NOT NULL DEFAULT false, `aff_on_startover` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`service_id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `favorite_channel` (`channel_id` TEXT NOT NULL, PRIMARY KEY(`channel_id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `last_update` (`feature` TEXT NOT NULL, `version` TEXT NOT NULL, `last_update` INTEGER NOT NULL, PRIMARY KEY(`feature`))");
                // room_master_table keeps one row with id 42 whose hash equals the identity hash
                // handed to RoomOpenHelper, so later opens can check that the stored schema
                // matches this layout.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1f633db73b92f021df57609097b52077')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Used on destructive migration; callbacks receive onDestructiveMigration only
                // after all three tables are gone.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `channel`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `favorite_channel`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `last_update`");
                // mCallbacks stays null when no callback was added on the builder, which is why
                // onCreate and onOpen make the same check.
                if (LiveDatabase_Impl.this.mCallbacks != null) {
                    Iterator it = LiveDatabase_Impl.this.mCallbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs once, when a brand-new file has just received its tables, and not after
                // migrations.
                if (LiveDatabase_Impl.this.mCallbacks != null) {
                    Iterator it = LiveDatabase_Impl.this.mCallbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Stores the open database as this instance's handle and starts change tracking on
                // it before user callbacks run, so any writes they make are already observed.
                LiveDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                LiveDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (LiveDatabase_Impl.this.mCallbacks != null) {
                    Iterator it = LiveDatabase_Impl.this.mCallbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            // No work is needed once migrations finish for these three plain tables.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Room's FTS sync triggers are dropped before migrating so that they cannot get in
                // the way of the schema changes.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Each expected column gives its name, SQL type, not-null flag, primary-key
                // position (1 for service_id, 0 for the others), default value and a created-from
                // marker; the whole map must match what TableInfo.read finds.
                HashMap hashMap = new HashMap(28);
                hashMap.put("service_id", new TableInfo.Column("service_id", "TEXT", true, 1, null, 1));
                hashMap.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                hashMap.put("epg_id", new TableInfo.Column("epg_id", "TEXT", true, 0, null, 1));
                hashMap.put("access", new TableInfo.Column("access", "INTEGER", true, 0, null, 1));
                hashMap.put("can_cast", new TableInfo.Column("can_cast", "INTEGER", true, 0, null, 1));
                hashMap.put("uhd", new TableInfo.Column("uhd", "INTEGER", true, 0, null, 1));
                hashMap.put("npvr", new TableInfo.Column("npvr", "INTEGER", true, 0, null, 1));
                hashMap.put("npvr_id", new TableInfo.Column("npvr_id", "TEXT", false, 0, null, 1));
                hashMap.put("is_adult", new TableInfo.Column("is_adult", "INTEGER", true, 0, null, 1));
                hashMap.put("start_over", new TableInfo.Column("start_over", "INTEGER", true, 0, null, 1));
                hashMap.put("startover_id", new TableInfo.Column("startover_id", "TEXT", false, 0, null, 1));
                hashMap.put("timeshift", new TableInfo.Column("timeshift", "INTEGER", true, 0, null, 1));
                hashMap.put("timeshift_id", new TableInfo.Column("timeshift_id", "TEXT", false, 0, null, 1));
                hashMap.put("session_controlled", new TableInfo.Column("session_controlled", "INTEGER", true, 0, null, 1));
                hashMap.put("stream_available", new TableInfo.Column("stream_available", "INTEGER", true, 0, null, 1));
                hashMap.put("streams", new TableInfo.Column("streams", "TEXT", true, 0, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                hashMap.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
                hashMap.put("categories", new TableInfo.Column("categories", "TEXT", true, 0, null, 1));
                hashMap.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, 1));
                hashMap.put("replay_catalog_id", new TableInfo.Column("replay_catalog_id", "TEXT", false, 0, null, 1));
                hashMap.put("is_fast", new TableInfo.Column("is_fast", "INTEGER", true, 0, null, 1));
                hashMap.put("region_code", new TableInfo.Column("region_code", "TEXT", false, 0, null, 1));
                hashMap.put("third_party_application_id", new TableInfo.Column("third_party_application_id", "TEXT", false, 0, null, 1));
                // The expected default "false" is compared with the default SQLite reports for the
                // column, so it must keep the same text used in createAllTables and Migration7To8.
                hashMap.put("aff_on_npvr", new TableInfo.Column("aff_on_npvr", "INTEGER", true, 0, "false", 1));
                hashMap.put("aff_on_timeshift", new TableInfo.Column("aff_on_timeshift", "INTEGER", true, 0, "false", 1));
                hashMap.put("aff_on_startover", new TableInfo.Column("aff_on_startover", "INTEGER", true, 0, "false", 1));
                // No foreign keys or indices are expected for this table, so both sets are empty.
                TableInfo tableInfo = new TableInfo("channel", hashMap, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo = TableInfo.read(supportSQLiteDatabase, "channel");
                // Tables are checked in order and the first mismatch returns at once with an
                // expected-versus-found message, which makes RoomOpenHelper reject the schema.
                if (!tableInfo.equals(foundTableInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "channel(com.dalrera.android.tv.live.database.entity.ChannelEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + foundTableInfo);
                }
                HashMap hashMap2 = new HashMap(1);
                hashMap2.put("channel_id", new TableInfo.Column("channel_id", "TEXT", true, 1, null, 1));
                TableInfo tableInfo2 = new TableInfo("favorite_channel", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo2 = TableInfo.read(supportSQLiteDatabase, "favorite_channel");
                if (!tableInfo2.equals(foundTableInfo2)) {
                    return new RoomOpenHelper.ValidationResult(false, "favorite_channel(com.dalrera.android.tv.live.database.entity.FavoriteChannelEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + foundTableInfo2);
                }
                HashMap hashMap3 = new HashMap(3);
                hashMap3.put("feature", new TableInfo.Column("feature", "TEXT", true, 1, null, 1));
                hashMap3.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, 1));
                hashMap3.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo3 = new TableInfo("last_update", hashMap3, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo3 = TableInfo.read(supportSQLiteDatabase, "last_update");
                // Success is returned only here, once channel and favorite_channel have already
                // matched and last_update matches too.
                if (tableInfo3.equals(foundTableInfo3)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "last_update(com.dalrera.android.tv.live.database.entity.LastUpdateEntity).\n Expected:\n" + tableInfo3 + "\n Found:\n" + foundTableInfo3);
            }
        }, "1f633db73b92f021df57609097b52077", "b0770361162e6b158d654344881b749c")).build());
    }

    @Override // androidx.room.RoomDatabase
    public List getAutoMigrations(Map map) {
        // A new Migration7To8 is created on each call; it is the only automatic step listed,
        // covering the upgrade from version 7 to 8.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new Migration7To8());
        return arrayList;
    }

    @Override // androidx.room.RoomDatabase
    public Set getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are required, so the builder needs to supply none.
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    protected Map getRequiredTypeConverters() {
        // Keys are the three DAO interfaces and values are whatever list each implementation's
        // static method returns; Room reads this map to learn which type converters each DAO
        // needs.
        HashMap hashMap = new HashMap();
        hashMap.put(ChannelDao.class, ChannelDaoImpl.emptyList());
        hashMap.put(PurgeDao.class, FavoriteChannelDao.getEmptyList());
        hashMap.put(LastUpdateQueryDao.class, LastUpdateDaoImpl.getEmptyList());
        return hashMap;
    }

    @Override // com.dalrera.android.tv.live.database.LiveDatabase
    public ChannelDao getChannelDao() {
        ChannelDao channelDao;
        // Lock-free fast path once the DAO exists, made correct by the volatile read.
        if (this.channelDao != null) {
            return this.channelDao;
        }
        // All three getters lock on this database instance and check again inside the lock, so two
        // threads that both pass the first check still build only one ChannelDaoImpl.
        synchronized (this) {
            if (this.channelDao == null) {
                this.channelDao = new ChannelDaoImpl(this);
            }
            channelDao = this.channelDao;
        }
        return channelDao;
    }

    @Override // com.dalrera.android.tv.live.database.LiveDatabase
    public PurgeDao getFavoriteChannelDao() {
        PurgeDao purgeDao;
        // Follows the same double-checked pattern and lock as getChannelDao, building a
        // FavoriteChannelDao that is held as a PurgeDao.
        if (this.favoriteChannelDao != null) {
            return this.favoriteChannelDao;
        }
        synchronized (this) {
            if (this.favoriteChannelDao == null) {
                this.favoriteChannelDao = new FavoriteChannelDao(this);
            }
            purgeDao = this.favoriteChannelDao;
        }
        return purgeDao;
    }

    @Override // com.dalrera.android.tv.live.database.LiveDatabase
    public LastUpdateQueryDao getStreamDao() {
        LastUpdateQueryDao lastUpdateQueryDao;
        // Follows the same pattern again; the instance returned is a LastUpdateDaoImpl kept in
        // lastUpdateDao.
        if (this.lastUpdateDao != null) {
            return this.lastUpdateDao;
        }
        synchronized (this) {
            if (this.lastUpdateDao == null) {
                this.lastUpdateDao = new LastUpdateDaoImpl(this);
            }
            lastUpdateQueryDao = this.lastUpdateDao;
        }
        return lastUpdateQueryDao;
    }
}
