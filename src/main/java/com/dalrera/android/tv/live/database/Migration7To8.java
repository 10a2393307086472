/*
 * Upgrades the database from schema version 7 to 8 by adding three not-null integer columns to the
 * channel table.
 */
package com.dalrera.android.tv.live.database;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration7To8 extends Migration {
    public Migration7To8() {
        super(7, 8);
    }

    @Override // Migration
    public void migrate(SupportSQLiteDatabase supportSQLiteDatabase) {
        // A NOT NULL column added by ALTER TABLE needs a default, so existing rows get false;
        // these definitions must match createAllTables for validation to pass.
        supportSQLiteDatabase.execSQL("ALTER TABLE `channel` ADD COLUMN `aff_on_npvr` INTEGER NOT NULL DEFAULT false");
        supportSQLiteDatabase.execSQL("ALTER TABLE `channel` ADD COLUMN `aff_on_timeshift` INTEGER NOT NULL DEFAULT false");
        supportSQLiteDatabase.execSQL("ALTER TABLE `channel` ADD COLUMN `aff_on_startover` INTEGER NOT NULL DEFAULT false");
    }
}
