/*
 * Migrates the schema from version 12 to 13. It adds upload_timestamp to DbPushConfiguration and
 * rebuilds Session without session_trigger and with a non-null tag count. It then runs the session
 * spec's post-migration hook.
 */
package com.dalrera.android.services.core.database;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration12To13 extends Migration {

    private final AutoMigrationSpec spec = new SunDatabase.AutoMigrationSpecs.SessionSpec();

    public Migration12To13() {
        super(12, 13);
    }

    @Override // Migration
    public void migrate(SupportSQLiteDatabase db) {
        // SQLite requires a default when a NOT NULL column is added, so every existing row gets 0.
        db.execSQL("ALTER TABLE `DbPushConfiguration` ADD COLUMN `upload_timestamp` INTEGER NOT NULL DEFAULT 0");
        // session_trigger has no column here, so its values are discarded by the copy below.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_Session` (`session_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_ts` INTEGER, `session_type` TEXT, `session_duration` INTEGER, `session_application` TEXT, `session_os` TEXT, `session_device` TEXT, `session_network` TEXT, `session_rt_tags_count` INTEGER NOT NULL DEFAULT 0)");
        // A NULL tag count is copied as 0 so it fits the NOT NULL column.
        db.execSQL("INSERT INTO `_new_Session` (`session_id`,`session_ts`,`session_type`,`session_duration`,`session_application`,`session_os`,`session_device`,`session_network`,`session_rt_tags_count`) SELECT `session_id`,`session_ts`,`session_type`,`session_duration`,`session_application`,`session_os`,`session_device`,`session_network`,IFNULL(`session_rt_tags_count`, 0) FROM `Session`");
        db.execSQL("DROP TABLE `Session`");
        db.execSQL("ALTER TABLE `_new_Session` RENAME TO `Session`");
        // Post-migration step of the spec
        this.spec.onPostMigrate(db);
    }
}
