/*
 * Migrates the schema from version 11 to 12 by rebuilding Session through a new table, then
 * copying the rows, dropping the old table and renaming. In the new table session_rt_tags_count
 * stays nullable with a default of 0.
 */
package com.dalrera.android.services.core.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration11To12 extends Migration {
    public Migration11To12() {
        super(11, 12);
    }

    @Override // Migration
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_Session` (`session_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_ts` INTEGER, `session_type` TEXT, `session_trigger` TEXT, `session_duration` INTEGER, `session_application` TEXT, `session_os` TEXT, `session_device` TEXT, `session_network` TEXT, `session_rt_tags_count` INTEGER DEFAULT 0)");
        // The copy names every column explicitly, so a NULL tag count is carried over unchanged;
        // it is not replaced by the default.
        db.execSQL("INSERT INTO `_new_Session` (`session_id`,`session_ts`,`session_type`,`session_trigger`,`session_duration`,`session_application`,`session_os`,`session_device`,`session_network`,`session_rt_tags_count`) SELECT `session_id`,`session_ts`,`session_type`,`session_trigger`,`session_duration`,`session_application`,`session_os`,`session_device`,`session_network`,`session_rt_tags_count` FROM `Session`");
        db.execSQL("DROP TABLE `Session`");
        db.execSQL("ALTER TABLE `_new_Session` RENAME TO `Session`");
    }
}
