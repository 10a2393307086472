/*
 * Migrates the schema from version 8 to 9 by adding a nullable session_rt_tags_count column to
 * Session; existing rows get NULL.
 */
package com.dalrera.android.services.core.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration8To9 extends Migration {
    public Migration8To9() {
        super(8, 9);
    }

    @Override // Migration
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("ALTER TABLE `Session` ADD COLUMN `session_rt_tags_count` INTEGER DEFAULT NULL");
    }
}
