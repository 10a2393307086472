/*
 * Checks the Room migrations of the core services' database from schema 10. openVersion10 closes
 * the database the app opened at start and deletes its file. It then writes a new file holding the
 * schema-10 tables, the given insert statements and user_version 10. Finally it opens that file
 * through SunDatabaseProvider, so the migrations run. The tests read the migrated rows both
 * through a DAO on a background thread and with raw queries on the writable database.
 */
package com.dalrera.android.services.core.database

import android.database.sqlite.SQLiteDatabase
import app.service2.ApplicationSettings
import com.dalrera.android.services.core.internal.data.DbPushConfiguration
import com.dalrera.android.services.core.repository.ServicesRepositoryInjector
import com.dalrera.android.services.core.repository.SunDatabaseProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/** The core services' database left by an older version of the app (schema 10) opens migrated to 14, keeping its rows. */
@RunWith(RobolectricTestRunner::class)
class SunDatabaseMigrationTest {

    /** The application's database file replaced by a schema-10 one holding [rows], opened as the app opens it. */
    private fun openVersion10(vararg rows: String): SunDatabase {
        val app = RuntimeEnvironment.getApplication()
        // the application opened its database as it started: put an older file in its place
        ServicesRepositoryInjector.getInstance().databaseProvider.getDatabase().close()
        val file = app.getDatabasePath("sun-sr.db")
        // deleteDatabase also removes the journal and write-ahead side files, so no earlier state
        // is left behind.
        SQLiteDatabase.deleteDatabase(file)
        // The databases directory is created in case it does not exist yet.
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            listOf(
                "CREATE TABLE `DbPushConfiguration` (`push_configuration_connector` TEXT NOT NULL, `push_configuration_token` TEXT, `push_configuration_system_enabled` INTEGER NOT NULL DEFAULT 1, `push_id` TEXT, PRIMARY KEY(`push_configuration_connector`))",
                "CREATE TABLE `Session` (`session_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_ts` INTEGER, `session_type` TEXT, `session_trigger` TEXT, `session_duration` INTEGER, `session_application` TEXT, `session_os` TEXT, `session_device` TEXT, `session_network` TEXT, `session_rt_tags_count` INTEGER DEFAULT NULL)",
                "CREATE TABLE `Tag` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag_info` TEXT)",
                "CREATE TABLE `RequestConfiguration` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
                "CREATE TABLE `init_app_response` (`id` INTEGER NOT NULL, `server_timestamp` INTEGER, `device_timestamp` INTEGER, `nps` INTEGER, `redirectToStore` INTEGER, PRIMARY KEY(`id`))",
                "CREATE TABLE `init_app_status` (`id` INTEGER NOT NULL, `app_action` INTEGER NOT NULL, `message` TEXT, `url` TEXT, `count` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                "CREATE TABLE `ConfigurationEntry` (`name` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`name`, `key`))",
                "CREATE TABLE `identity` (`category` INTEGER NOT NULL, `type` INTEGER NOT NULL, `userId` TEXT NOT NULL, `isNetworkAuthenticated` INTEGER NOT NULL, `userProfile` TEXT, PRIMARY KEY(`category`, `type`, `userId`))",
                "CREATE TABLE `GAdId` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `googleAdIdEnabled` INTEGER NOT NULL, `googleAdIdAuthorized` INTEGER NOT NULL, `googleAdId` TEXT)",
                "CREATE TABLE `RealtimeTag` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rt_tag_session_id` TEXT, `rt_tag_session_type` TEXT, `rt_tag_ts` TEXT, `rt_tag_type` TEXT, `rt_tag_key` TEXT, `rt_tag_value` TEXT, `rt_tag_identity` TEXT, `rt_tag_line` TEXT, `rt_tag_order` TEXT, `rt_tag_duration_ms` INTEGER, `rt_tag_kv` TEXT, `rt_tag_os` TEXT, `rt_tag_device` TEXT, `rt_tag_network` TEXT)",
                "CREATE TABLE `WsResult` (`service` INTEGER NOT NULL, `success` INTEGER NOT NULL, `errorType` INTEGER, `server_ts` TEXT, `local_ts` INTEGER NOT NULL, `error_code` INTEGER, `error_message` TEXT, PRIMARY KEY(`service`, `success`))",
                "CREATE TABLE `CustomData` (`type` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`type`, `key`))",
                *rows,
                "PRAGMA user_version = 10"
            ).forEach(db::execSQL)
        }
        // A new provider opens the file at version 10, so Room applies its migrations up to the
        // current schema.
        return SunDatabaseProvider(ApplicationSettings.builder().context(app).build()).getDatabase()
    }

    @Test
    fun aVersion10DatabaseIsMigratedKeepingItsRows() {
        val database = openVersion10(
                "INSERT INTO DbPushConfiguration VALUES ('fcm', 'token-1', 1, 'push-9')",
                "INSERT INTO Session (session_ts, session_type, session_trigger, session_rt_tags_count) VALUES (1700000000, 'launch', 'icon', 3)",
                "INSERT INTO RequestConfiguration (dbId) VALUES (1)"
        )

        // Getting the writable database opens the file, and that is where the migrations run.
        val db = database.openHelper.writableDatabase
        assertEquals(14, db.version)
        // DAO reads run off the main thread, as the services run them
        val push = Executors.newSingleThreadExecutor().submit<DbPushConfiguration> { database.pushConfigurationDao().getConfiguration("fcm") }.get()
        assertEquals("token-1", push.clientToken)
        assertEquals("push-9", push.pushId)
        db.query("SELECT session_type, session_rt_tags_count FROM Session").use {
            it.moveToFirst(); assertEquals("launch", it.getString(0)); assertEquals(3, it.getInt(1))
        }
        // The device_id column did not exist in schema 10; the row that already existed is given
        // an empty string.
        db.query("SELECT device_id FROM RequestConfiguration WHERE dbId = 1").use { it.moveToFirst(); assertEquals("", it.getString(0)) }
        // The Tag table is gone after the migration.
        db.query("SELECT name FROM sqlite_master WHERE name = 'Tag'").use { assertEquals(0, it.count) }
        database.close()
    }

    /** A session recorded before version 9 counted no realtime tags (NULL): it migrates with a count of 0. */
    @Test
    fun aSessionWithoutATagCountIsMigrated() {
        // The insert leaves session_rt_tags_count to its DEFAULT NULL.
        val database = openVersion10("INSERT INTO Session (session_ts, session_type, session_trigger) VALUES (1690000000, 'launch', 'icon')")
        database.openHelper.writableDatabase.query("SELECT session_type, session_rt_tags_count FROM Session").use {
            // A count of 1 shows that the row was kept through the migration.
            assertEquals(1, it.count); it.moveToFirst(); assertEquals("launch", it.getString(0)); assertEquals(0, it.getInt(1))
        }
        database.close()
    }
}
