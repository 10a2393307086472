/*
 * Moves the CDN database from schema 6 to 7 by adding the non-null is_dark column to the tutorial
 * table, giving existing rows the default.
 */
package com.dalrera.android.services.core.sfr.database;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class CdnDatabase_AutoMigration_6_7_Impl extends Migration {
    public CdnDatabase_AutoMigration_6_7_Impl() {
        super(6, 7);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("ALTER TABLE `dalrera_core_sfr_tutorial` ADD COLUMN `is_dark` INTEGER NOT NULL DEFAULT false");
    }
}
