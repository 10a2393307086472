/*
 * Migrates the schema from version 13 to 14. It drops the Tag table, adds five columns to
 * RequestConfiguration and then rebuilds that table. The rebuild copies only dbId and leaves the
 * other five columns at their defaults. Last, it runs the request configuration spec's
 * post-migration hook.
 */
package com.dalrera.android.services.core.database;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration13To14 extends Migration {

    private final AutoMigrationSpec spec = new SunDatabase.AutoMigrationSpecs.RequestConfigurationSpec();

    public Migration13To14() {
        super(13, 14);
    }

    @Override // Migration
    public void migrate(SupportSQLiteDatabase db) {
        // Deletes the Tag table along with all its rows; nothing in this step copies them
        // elsewhere.
        db.execSQL("DROP TABLE `Tag`");
        db.execSQL("ALTER TABLE `RequestConfiguration` ADD COLUMN `push_configuration_changed_ts` INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE `RequestConfiguration` ADD COLUMN `push_configuration_uploaded_ts` INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE `RequestConfiguration` ADD COLUMN `identities_changed_ts` INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE `RequestConfiguration` ADD COLUMN `identities_uploaded_ts` INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE `RequestConfiguration` ADD COLUMN `device_id` TEXT NOT NULL DEFAULT ''");
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_RequestConfiguration` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `push_configuration_changed_ts` INTEGER NOT NULL DEFAULT 0, `push_configuration_uploaded_ts` INTEGER NOT NULL DEFAULT 0, `identities_changed_ts` INTEGER NOT NULL DEFAULT 0, `identities_uploaded_ts` INTEGER NOT NULL DEFAULT 0, `device_id` TEXT NOT NULL DEFAULT '')");
        // Only dbId is copied, so a row with dbId 3 becomes (3, 0, 0, 0, 0, '') whatever it held
        // before.
        db.execSQL("INSERT INTO `_new_RequestConfiguration` (`dbId`) SELECT `dbId` FROM `RequestConfiguration`");
        db.execSQL("DROP TABLE `RequestConfiguration`");
        db.execSQL("ALTER TABLE `_new_RequestConfiguration` RENAME TO `RequestConfiguration`");
        // Post-migration step of the spec
        this.spec.onPostMigrate(db);
    }
}
