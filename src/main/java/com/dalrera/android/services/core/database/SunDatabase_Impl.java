/*
 * Implements the Room database behind SunDatabase: it creates, validates, drops and clears eleven
 * tables, and hands out five lazily built DAOs. Room drives the schema through createOpenHelper,
 * whose delegate creates the tables on a new file, drops them on a destructive migration, and
 * checks every table's columns against the expected layout when the file is opened. The
 * invalidation tracker watches the same eleven table names so observers learn of writes. The DAO
 * getters use this database object as their lock and cache each DAO in a volatile field.
 * clearAllTables empties every table in one transaction and then reclaims disk space.
 */
package com.dalrera.android.services.core.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room instantiates this class for SunDatabase; the DAO accessors of SunDatabase are answered by
 * the five getters below, each backed by one of the fields that follow.
 */
public final class SunDatabase_Impl extends SunDatabase {
    /**
     * Caches the CustomDataDao built by customDataDao(); null until the first call, and volatile
     * so an instance built on one thread is seen fully constructed by others.
     */
    private volatile CustomDataDao customDataDao;
    /**
     * Holds the RequestDao that requestDao() builds as a RequestDaoImpl; null until its first
     * call.
     */
    private volatile RequestDao dbPushConfigurationDao;
    /**
     * Holds the ServicesDao that servicesDao() builds as an AppDataDaoImpl; null until its first
     * call.
     */
    private volatile ServicesDao identityDao;
    /**
     * Holds the SessionTagDao that sessionTagDao() builds as a RealtimeTagDaoImpl; null until its
     * first call.
     */
    private volatile SessionTagDao requestConfigurationDao;
    /**
     * Holds the PushConfigurationDao that pushConfigurationDao() builds as an IdentityPushDaoImpl;
     * null until its first call.
     */
    private volatile PushConfigurationDao wsResultDao;

    /**
     * Registers the eleven tables for change tracking, with empty shadow-table and view maps; the
     * names must stay in step with the tables created in createAllTables, since observers
     * subscribe by these exact names.
     */
    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "init_app_response", "init_app_status", "ConfigurationEntry", "identity", "GAdId", "Session", "RealtimeTag", "RequestConfiguration", "WsResult", "DbPushConfiguration", "CustomData");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The helper comes from the factory in the configuration, uses the configured database
        // name, and gets a RoomOpenHelper callback that runs the delegate below at schema version
        // 14. Room compares the first hash passed at the end with the one stored in
        // room_master_table to decide whether the file on disk already holds this schema; the
        // second hash serves as a legacy fallback for that check.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(14) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // IF NOT EXISTS lets each statement run against a file where the table already
                // exists without failing. init_app_response is keyed by a caller-supplied id, and
                // id is its only NOT NULL column.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `init_app_response` (`id` INTEGER NOT NULL, `server_timestamp` INTEGER, `device_timestamp` INTEGER, `nps` INTEGER, `redirectToStore` INTEGER, PRIMARY KEY(`id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `init_app_status` (`id` INTEGER NOT NULL, `app_action` INTEGER NOT NULL, `message` TEXT, `url` TEXT, `count` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Rows are keyed by the pair (name, key): a second row with ('a','x') collides
                // with the first, while ('a','x') and ('b','x') coexist.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `ConfigurationEntry` (`name` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`name`, `key`))");
                // The key spans three columns, so one userId may appear once for each distinct
                // (category, type) pair.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `identity` (`category` INTEGER NOT NULL, `type` INTEGER NOT NULL, `userId` TEXT NOT NULL, `isNetworkAuthenticated` INTEGER NOT NULL, `userProfile` TEXT, PRIMARY KEY(`category`, `type`, `userId`))");
                // AUTOINCREMENT stops SQLite from reusing the id of a deleted row; Session,
                // RealtimeTag and RequestConfiguration are declared the same way.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `GAdId` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `googleAdIdEnabled` INTEGER NOT NULL, `googleAdIdAuthorized` INTEGER NOT NULL, `googleAdId` TEXT)");
                // session_rt_tags_count defaults to 0, so an insert that omits it still satisfies
                // NOT NULL.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `Session` (`session_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_ts` INTEGER, `session_type` TEXT, `session_duration` INTEGER, `session_application` TEXT, `session_os` TEXT, `session_device` TEXT, `session_network` TEXT, `session_rt_tags_count` INTEGER NOT NULL DEFAULT 0)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `RealtimeTag` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rt_tag_session_id` TEXT, `rt_tag_session_type` TEXT, `rt_tag_ts` TEXT, `rt_tag_type` TEXT, `rt_tag_key` TEXT, `rt_tag_value` TEXT, `rt_tag_identity` TEXT, `rt_tag_line` TEXT, `rt_tag_order` TEXT, `rt_tag_duration_ms` INTEGER, `rt_tag_kv` TEXT, `rt_tag_os` TEXT, `rt_tag_device` TEXT, `rt_tag_network` TEXT)");
                // All four timestamp columns default to 0 and device_id has a default too; the
                // validation below expects exactly these defaults.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `RequestConfiguration` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `push_configuration_changed_ts` INTEGER NOT NULL DEFAULT 0, `push_configuration_uploaded_ts` INTEGER NOT NULL DEFAULT 0, `identities_changed_ts` INTEGER NOT NULL DEFAULT 0, `identities_uploaded_ts` INTEGER NOT NULL DEFAULT 0, `device_id` TEXT NOT NULL DEFAULT '')");
                // Keyed by (service, success): for service 3 at most two rows can exist, one with
                // success 1 and one with success 0, so a second result with the same pair collides
                // with the stored one.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `WsResult` (`service` INTEGER NOT NULL, `success` INTEGER NOT NULL, `errorType` INTEGER, `server_ts` TEXT, `local_ts` INTEGER NOT NULL, `error_code` INTEGER, `error_message` TEXT, PRIMARY KEY(`service`, `success`))");
                // One row per connector string; upload_timestamp starts at 0 when an insert leaves
                // it out.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DbPushConfiguration` (`push_configuration_connector` TEXT NOT NULL, `push_configuration_token` TEXT, `push_configuration_system_enabled` INTEGER NOT NULL, `push_id` TEXT, `upload_timestamp` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`push_configuration_connector`))");
                // Unlike ConfigurationEntry, value is NOT NULL here, and the CustomData validation
                // checks that flag as well.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `CustomData` (`type` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`type`, `key`))");
                // Room's bookkeeping table; the identity hash written next must equal the first
                // hash given to RoomOpenHelper, or a later open fails the identity check.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7aa85f77ac39d4a15e97a625e6192209')");
            }

            // Runs during a destructive migration: every table is dropped, then each registered
            // callback hears onDestructiveMigration, after which Room rebuilds the tables through
            // createAllTables.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `init_app_response`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `init_app_status`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `ConfigurationEntry`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `identity`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `GAdId`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `Session`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `RealtimeTag`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `RequestConfiguration`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `WsResult`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `DbPushConfiguration`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `CustomData`");
                // mCallbacks may be null, so it is checked before iterating; callbacks are invoked
                // in list order.
                List<? extends RoomDatabase.Callback> list = SunDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator<? extends RoomDatabase.Callback> it = list.iterator();
                    while (it.hasNext()) {
                        it.next().onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            // Called once after createAllTables has built a new file; it only forwards the event
            // to the registered callbacks.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                List<? extends RoomDatabase.Callback> list = SunDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator<? extends RoomDatabase.Callback> it = list.iterator();
                    while (it.hasNext()) {
                        it.next().onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The connection is stored and the invalidation tracker is set up on it before any
                // callback's onOpen runs, so callbacks already see a database with change tracking
                // in place.
                SunDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                SunDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List<? extends RoomDatabase.Callback> list = SunDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator<? extends RoomDatabase.Callback> it = list.iterator();
                    while (it.hasNext()) {
                        it.next().onOpen(supportSQLiteDatabase);
                    }
                }
            }

            // Nothing needs to run after a migration.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // FTS sync triggers are removed before the schema is migrated
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            // Checks the eleven tables in creation order against the layout this code expects and
            // returns at the first difference, so a failure names one table, its entity class, and
            // the expected and found descriptions. Only when all match is a positive result
            // returned; a negative one makes Room stop opening the file with that message instead
            // of reading mismatched columns.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                HashMap hashMap = new HashMap(5);
                // Column arguments are name, SQL type, NOT NULL flag, position in the primary key
                // (0 when not part of it), default value and the origin of the description; here
                // id is NOT NULL and the sole key column.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("server_timestamp", new TableInfo.Column("server_timestamp", "INTEGER", false, 0, null, 1));
                hashMap.put("device_timestamp", new TableInfo.Column("device_timestamp", "INTEGER", false, 0, null, 1));
                hashMap.put("nps", new TableInfo.Column("nps", "INTEGER", false, 0, null, 1));
                hashMap.put("redirectToStore", new TableInfo.Column("redirectToStore", "INTEGER", false, 0, null, 1));
                // The two empty sets mean no foreign keys and no indices are expected, so a table
                // that had gained an index would no longer match.
                TableInfo tableInfo = new TableInfo("init_app_response", hashMap, new HashSet(0), new HashSet(0));
                // Reads the live table's columns, keys and indices from the open database so they
                // can be compared with the expected description.
                TableInfo foundTableInfo = TableInfo.read(supportSQLiteDatabase, "init_app_response");
                if (!tableInfo.equals(foundTableInfo)) {
                    // The message prints both descriptions in full so the differing column can be
                    // spotted.
                    return new RoomOpenHelper.ValidationResult(false, "init_app_response(com.dalrera.android.services.core.internal.data.WsInitApp.Response).\n Expected:\n" + tableInfo + "\n Found:\n" + foundTableInfo);
                }
                HashMap hashMap2 = new HashMap(5);
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // app_action and count are NOT NULL, matching the CREATE statement, while message
                // and url may be null.
                hashMap2.put("app_action", new TableInfo.Column("app_action", "INTEGER", true, 0, null, 1));
                hashMap2.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
                hashMap2.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                hashMap2.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo2 = new TableInfo("init_app_status", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo2 = TableInfo.read(supportSQLiteDatabase, "init_app_status");
                if (!tableInfo2.equals(foundTableInfo2)) {
                    return new RoomOpenHelper.ValidationResult(false, "init_app_status(com.dalrera.android.services.core.internal.data.db.StatusEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + foundTableInfo2);
                }
                HashMap hashMap3 = new HashMap(3);
                // Positions 1 and 2 for name and key mirror PRIMARY KEY(name, key) in
                // createAllTables; swapping them would fail validation.
                hashMap3.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
                hashMap3.put("key", new TableInfo.Column("key", "TEXT", true, 2, null, 1));
                hashMap3.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
                TableInfo tableInfo3 = new TableInfo("ConfigurationEntry", hashMap3, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo3 = TableInfo.read(supportSQLiteDatabase, "ConfigurationEntry");
                if (!tableInfo3.equals(foundTableInfo3)) {
                    return new RoomOpenHelper.ValidationResult(false, "ConfigurationEntry(com.dalrera.android.services.common.api.data.Configuration.ConfigurationEntry).\n Expected:\n" + tableInfo3 + "\n Found:\n" + foundTableInfo3);
                }
                HashMap hashMap4 = new HashMap(5);
                // category, type and userId carry key positions 1 to 3, in the same order as the
                // CREATE statement's composite key.
                hashMap4.put("category", new TableInfo.Column("category", "INTEGER", true, 1, null, 1));
                hashMap4.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, 1));
                hashMap4.put("userId", new TableInfo.Column("userId", "TEXT", true, 3, null, 1));
                hashMap4.put("isNetworkAuthenticated", new TableInfo.Column("isNetworkAuthenticated", "INTEGER", true, 0, null, 1));
                hashMap4.put("userProfile", new TableInfo.Column("userProfile", "TEXT", false, 0, null, 1));
                TableInfo tableInfo4 = new TableInfo("identity", hashMap4, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo4 = TableInfo.read(supportSQLiteDatabase, "identity");
                if (!tableInfo4.equals(foundTableInfo4)) {
                    return new RoomOpenHelper.ValidationResult(false, "identity(com.dalrera.android.services.core.internal.data.db.IdentityEntity).\n Expected:\n" + tableInfo4 + "\n Found:\n" + foundTableInfo4);
                }
                HashMap hashMap5 = new HashMap(4);
                hashMap5.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap5.put("googleAdIdEnabled", new TableInfo.Column("googleAdIdEnabled", "INTEGER", true, 0, null, 1));
                hashMap5.put("googleAdIdAuthorized", new TableInfo.Column("googleAdIdAuthorized", "INTEGER", true, 0, null, 1));
                hashMap5.put("googleAdId", new TableInfo.Column("googleAdId", "TEXT", false, 0, null, 1));
                TableInfo tableInfo5 = new TableInfo("GAdId", hashMap5, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo5 = TableInfo.read(supportSQLiteDatabase, "GAdId");
                if (!tableInfo5.equals(foundTableInfo5)) {
                    return new RoomOpenHelper.ValidationResult(false, "GAdId(com.dalrera.android.services.common.api.data.GAdId).\n Expected:\n" + tableInfo5 + "\n Found:\n" + foundTableInfo5);
                }
                HashMap hashMap6 = new HashMap(9);
                // session_id is the key; every other Session column may be null except
                // session_rt_tags_count.
                hashMap6.put("session_id", new TableInfo.Column("session_id", "INTEGER", true, 1, null, 1));
                hashMap6.put("session_ts", new TableInfo.Column("session_ts", "INTEGER", false, 0, null, 1));
                hashMap6.put("session_type", new TableInfo.Column("session_type", "TEXT", false, 0, null, 1));
                hashMap6.put("session_duration", new TableInfo.Column("session_duration", "INTEGER", false, 0, null, 1));
                hashMap6.put("session_application", new TableInfo.Column("session_application", "TEXT", false, 0, null, 1));
                hashMap6.put("session_os", new TableInfo.Column("session_os", "TEXT", false, 0, null, 1));
                hashMap6.put("session_device", new TableInfo.Column("session_device", "TEXT", false, 0, null, 1));
                hashMap6.put("session_network", new TableInfo.Column("session_network", "TEXT", false, 0, null, 1));
                // The expected default "0" corresponds to the DEFAULT 0 clause on this column in
                // the Session table.
                hashMap6.put("session_rt_tags_count", new TableInfo.Column("session_rt_tags_count", "INTEGER", true, 0, "0", 1));
                TableInfo tableInfo6 = new TableInfo("Session", hashMap6, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo6 = TableInfo.read(supportSQLiteDatabase, "Session");
                if (!tableInfo6.equals(foundTableInfo6)) {
                    return new RoomOpenHelper.ValidationResult(false, "Session(com.dalrera.android.services.core.internal.data.Session).\n Expected:\n" + tableInfo6 + "\n Found:\n" + foundTableInfo6);
                }
                HashMap hashMap7 = new HashMap(15);
                // dbId is the only NOT NULL column of RealtimeTag; every tag field, including the
                // duration, may be null.
                hashMap7.put("dbId", new TableInfo.Column("dbId", "INTEGER", true, 1, null, 1));
                hashMap7.put("rt_tag_session_id", new TableInfo.Column("rt_tag_session_id", "TEXT", false, 0, null, 1));
                hashMap7.put("rt_tag_session_type", new TableInfo.Column("rt_tag_session_type", "TEXT", false, 0, null, 1));
                hashMap7.put("rt_tag_ts", new TableInfo.Column("rt_tag_ts", "TEXT", false, 0, null, 1));
                hashMap7.put("rt_tag_type", new TableInfo.Column("rt_tag_type", "TEXT", false, 0, null, 1));
                hashMap7.put("rt_tag_key", new TableInfo.Column("rt_tag_key", "TEXT", false, 0, null, 1));
                hashMap7.put("rt_tag_value", new TableInfo.Column("rt_tag_value", "TEXT", false, 0, null, 1));
                hashMap7.put("rt_tag_identity", new TableInfo.Column("rt_tag_identity", "TEXT", false, 0, null, 1));
                hashMap7.put("rt_tag_line", new TableInfo.Column("rt_tag_line", "TEXT", false, 0, null, 1));
                hashMap7.put("rt_tag_order", new TableInfo.Column("rt_tag_order", "TEXT", false, 0, null, 1));
                hashMap7.put("rt_tag_duration_ms", new TableInfo.Column("rt_tag_duration_ms", "INTEGER", false, 0, null, 1));
                hashMap7.put("rt_tag_kv", new TableInfo.Column("rt_tag_kv", "TEXT", false, 0, null, 1));
                hashMap7.put("rt_tag_os", new TableInfo.Column("rt_tag_os", "TEXT", false, 0, null, 1));
                hashMap7.put("rt_tag_device", new TableInfo.Column("rt_tag_device", "TEXT", false, 0, null, 1));
                hashMap7.put("rt_tag_network", new TableInfo.Column("rt_tag_network", "TEXT", false, 0, null, 1));
                TableInfo tableInfo7 = new TableInfo("RealtimeTag", hashMap7, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo7 = TableInfo.read(supportSQLiteDatabase, "RealtimeTag");
                if (!tableInfo7.equals(foundTableInfo7)) {
                    return new RoomOpenHelper.ValidationResult(false, "RealtimeTag(com.dalrera.android.services.core.internal.data.RealtimeTag).\n Expected:\n" + tableInfo7 + "\n Found:\n" + foundTableInfo7);
                }
                HashMap hashMap8 = new HashMap(6);
                hashMap8.put("dbId", new TableInfo.Column("dbId", "INTEGER", true, 1, null, 1));
                // Each timestamp column is expected as NOT NULL with default "0", as declared in
                // the RequestConfiguration CREATE statement.
                hashMap8.put("push_configuration_changed_ts", new TableInfo.Column("push_configuration_changed_ts", "INTEGER", true, 0, "0", 1));
                hashMap8.put("push_configuration_uploaded_ts", new TableInfo.Column("push_configuration_uploaded_ts", "INTEGER", true, 0, "0", 1));
                hashMap8.put("identities_changed_ts", new TableInfo.Column("identities_changed_ts", "INTEGER", true, 0, "0", 1));
                hashMap8.put("identities_uploaded_ts", new TableInfo.Column("identities_uploaded_ts", "INTEGER", true, 0, "0", 1));
                hashMap8.put("device_id", new TableInfo.Column("device_id", "TEXT", true, 0, "''", 1));
                TableInfo tableInfo8 = new TableInfo("RequestConfiguration", hashMap8, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo8 = TableInfo.read(supportSQLiteDatabase, "RequestConfiguration");
                if (!tableInfo8.equals(foundTableInfo8)) {
                    return new RoomOpenHelper.ValidationResult(false, "RequestConfiguration(com.dalrera.android.services.core.internal.data.RequestConfiguration).\n Expected:\n" + tableInfo8 + "\n Found:\n" + foundTableInfo8);
                }
                HashMap hashMap9 = new HashMap(7);
                // service and success take key positions 1 and 2, matching PRIMARY KEY(service,
                // success).
                hashMap9.put("service", new TableInfo.Column("service", "INTEGER", true, 1, null, 1));
                hashMap9.put("success", new TableInfo.Column("success", "INTEGER", true, 2, null, 1));
                hashMap9.put("errorType", new TableInfo.Column("errorType", "INTEGER", false, 0, null, 1));
                hashMap9.put("server_ts", new TableInfo.Column("server_ts", "TEXT", false, 0, null, 1));
                // local_ts is NOT NULL while server_ts and the error fields may be null.
                hashMap9.put("local_ts", new TableInfo.Column("local_ts", "INTEGER", true, 0, null, 1));
                hashMap9.put("error_code", new TableInfo.Column("error_code", "INTEGER", false, 0, null, 1));
                hashMap9.put("error_message", new TableInfo.Column("error_message", "TEXT", false, 0, null, 1));
                TableInfo tableInfo9 = new TableInfo("WsResult", hashMap9, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo9 = TableInfo.read(supportSQLiteDatabase, "WsResult");
                if (!tableInfo9.equals(foundTableInfo9)) {
                    return new RoomOpenHelper.ValidationResult(false, "WsResult(com.dalrera.android.services.core.internal.data.WsResult).\n Expected:\n" + tableInfo9 + "\n Found:\n" + foundTableInfo9);
                }
                HashMap hashMap10 = new HashMap(5);
                // The connector column is the single-column key of DbPushConfiguration.
                hashMap10.put("push_configuration_connector", new TableInfo.Column("push_configuration_connector", "TEXT", true, 1, null, 1));
                hashMap10.put("push_configuration_token", new TableInfo.Column("push_configuration_token", "TEXT", false, 0, null, 1));
                hashMap10.put("push_configuration_system_enabled", new TableInfo.Column("push_configuration_system_enabled", "INTEGER", true, 0, null, 1));
                hashMap10.put("push_id", new TableInfo.Column("push_id", "TEXT", false, 0, null, 1));
                hashMap10.put("upload_timestamp", new TableInfo.Column("upload_timestamp", "INTEGER", true, 0, "0", 1));
                TableInfo tableInfo10 = new TableInfo("DbPushConfiguration", hashMap10, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo10 = TableInfo.read(supportSQLiteDatabase, "DbPushConfiguration");
                if (!tableInfo10.equals(foundTableInfo10)) {
                    return new RoomOpenHelper.ValidationResult(false, "DbPushConfiguration(com.dalrera.android.services.core.internal.data.DbPushConfiguration).\n Expected:\n" + tableInfo10 + "\n Found:\n" + foundTableInfo10);
                }
                HashMap hashMap11 = new HashMap(3);
                hashMap11.put("type", new TableInfo.Column("type", "TEXT", true, 1, null, 1));
                hashMap11.put("key", new TableInfo.Column("key", "TEXT", true, 2, null, 1));
                // value is flagged NOT NULL, the same constraint the CREATE statement puts on
                // CustomData.value.
                hashMap11.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
                TableInfo tableInfo11 = new TableInfo("CustomData", hashMap11, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo11 = TableInfo.read(supportSQLiteDatabase, "CustomData");
                if (!tableInfo11.equals(foundTableInfo11)) {
                    return new RoomOpenHelper.ValidationResult(false, "CustomData(com.dalrera.android.services.core.internal.data.db.CustomDataEntity).\n Expected:\n" + tableInfo11 + "\n Found:\n" + foundTableInfo11);
                }
                // Reached only when all eleven tables matched their expected descriptions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "7aa85f77ac39d4a15e97a625e6192209", "465b9965d35cdd69b83814e731436944")).build());
    }

    /**
     * Returns the six automatic migrations Room may apply when opening an older file; the map
     * argument is not read.
     */
    @Override // androidx.room.RoomDatabase
    public List getAutoMigrations(Map map) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new Migration7To8());
        arrayList.add(new Migration8To9());
        arrayList.add(new Migration10To11());
        arrayList.add(new Migration11To12());
        arrayList.add(new Migration12To13());
        arrayList.add(new Migration13To14());
        return arrayList;
    }

    /**
     * None of the automatic migrations needs a spec instance from the builder, so the set is
     * empty.
     */
    @Override // androidx.room.RoomDatabase
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    /**
     * Maps each of the five DAO interfaces to the converter classes its implementation declares;
     * Room uses this to check that the builder supplied those converters.
     */
    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        hashMap.put(ServicesDao.class, AppDataDaoImpl.getRequiredConverters());
        hashMap.put(SessionTagDao.class, RealtimeTagDaoImpl.getRequiredConverters());
        hashMap.put(PushConfigurationDao.class, IdentityPushDaoImpl.getRequiredConverters());
        hashMap.put(RequestDao.class, RequestDaoImpl.getRequiredConverters());
        hashMap.put(CustomDataDao.class, CustomDataDaoImpl.getRequiredConverters());
        return hashMap;
    }

    /**
     * Double-checked lazy creation: once the volatile field is set, calls return it without
     * locking; the second null test inside the lock stops two threads that both saw null from
     * building two instances. The other four getters follow the same pattern, all locking on this
     * database object.
     */
    @Override // com.dalrera.android.services.core.database.SunDatabase
    public CustomDataDao customDataDao() {
        CustomDataDao customDataDao;
        if (this.customDataDao != null) {
            return this.customDataDao;
        }
        synchronized (this) {
            if (this.customDataDao == null) {
                this.customDataDao = new CustomDataDaoImpl(this);
            }
            // Read while still holding the lock, so the value returned is the single instance kept
            // in the field.
            customDataDao = this.customDataDao;
        }
        return customDataDao;
    }

    /**
     * Builds an AppDataDaoImpl on first use and caches it in identityDao.
     */
    @Override // com.dalrera.android.services.core.database.SunDatabase
    public ServicesDao servicesDao() {
        ServicesDao servicesDao;
        if (this.identityDao != null) {
            return this.identityDao;
        }
        synchronized (this) {
            if (this.identityDao == null) {
                this.identityDao = new AppDataDaoImpl(this);
            }
            servicesDao = this.identityDao;
        }
        return servicesDao;
    }

    /**
     * Builds a RealtimeTagDaoImpl on first use and caches it in requestConfigurationDao.
     */
    @Override // com.dalrera.android.services.core.database.SunDatabase
    public SessionTagDao sessionTagDao() {
        SessionTagDao sessionTagDao;
        if (this.requestConfigurationDao != null) {
            return this.requestConfigurationDao;
        }
        synchronized (this) {
            if (this.requestConfigurationDao == null) {
                this.requestConfigurationDao = new RealtimeTagDaoImpl(this);
            }
            sessionTagDao = this.requestConfigurationDao;
        }
        return sessionTagDao;
    }

    /**
     * Builds a RequestDaoImpl on first use and caches it in dbPushConfigurationDao.
     */
    @Override // com.dalrera.android.services.core.database.SunDatabase
    public RequestDao requestDao() {
        RequestDao requestDao;
        if (this.dbPushConfigurationDao != null) {
            return this.dbPushConfigurationDao;
        }
        synchronized (this) {
            if (this.dbPushConfigurationDao == null) {
                this.dbPushConfigurationDao = new RequestDaoImpl(this);
            }
            requestDao = this.dbPushConfigurationDao;
        }
        return requestDao;
    }

    /**
     * Builds an IdentityPushDaoImpl on first use and caches it in wsResultDao.
     */
    @Override // com.dalrera.android.services.core.database.SunDatabase
    public PushConfigurationDao pushConfigurationDao() {
        PushConfigurationDao pushConfigurationDao;
        if (this.wsResultDao != null) {
            return this.wsResultDao;
        }
        synchronized (this) {
            if (this.wsResultDao == null) {
                this.wsResultDao = new IdentityPushDaoImpl(this);
            }
            pushConfigurationDao = this.wsResultDao;
        }
        return pushConfigurationDao;
    }

    /**
     * Empties all eleven tables but keeps their structure and room_master_table, so the identity
     * and schema checks still pass on the next open.
     */
    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Fails when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // All eleven deletes share one transaction: if any throws, setTransactionSuccessful is
            // skipped and endTransaction rolls every delete back.
            super.beginTransaction();
            // Deletion order does not matter because no table declares foreign keys.
            writableDatabase.execSQL("DELETE FROM `init_app_response`");
            writableDatabase.execSQL("DELETE FROM `init_app_status`");
            writableDatabase.execSQL("DELETE FROM `ConfigurationEntry`");
            writableDatabase.execSQL("DELETE FROM `identity`");
            writableDatabase.execSQL("DELETE FROM `GAdId`");
            writableDatabase.execSQL("DELETE FROM `Session`");
            writableDatabase.execSQL("DELETE FROM `RealtimeTag`");
            writableDatabase.execSQL("DELETE FROM `RequestConfiguration`");
            writableDatabase.execSQL("DELETE FROM `WsResult`");
            writableDatabase.execSQL("DELETE FROM `DbPushConfiguration`");
            writableDatabase.execSQL("DELETE FROM `CustomData`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even after a failure, so the transaction is closed before the
            // checkpoint and VACUUM are tried.
            super.endTransaction();
            // Checkpoint the WAL, then reclaim space when no transaction is open
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // If a caller wrapped this call in its own transaction, the connection is still inside
            // one and VACUUM is skipped, because SQLite refuses VACUUM within a transaction.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }
}
