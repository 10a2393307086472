/*
 * Migrates the schema from version 10 to 11 by rebuilding DbPushConfiguration with the four listed
 * columns and push_configuration_connector as the primary key. Afterwards it runs the
 * post-migration hook of the push configuration spec.
 */
package com.dalrera.android.services.core.database;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration10To11 extends Migration {

    private final AutoMigrationSpec spec = new SunDatabase.AutoMigrationSpecs.DbPushConfigurationSpec();

    public Migration10To11() {
        super(10, 11);
    }

    @Override // Migration
    public void migrate(SupportSQLiteDatabase db) {
        // SQLite cannot change a table's constraints in place, so a new table is created and
        // filled instead.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_DbPushConfiguration` (`push_configuration_connector` TEXT NOT NULL, `push_configuration_token` TEXT, `push_configuration_system_enabled` INTEGER NOT NULL, `push_id` TEXT, PRIMARY KEY(`push_configuration_connector`))");
        db.execSQL("INSERT INTO `_new_DbPushConfiguration` (`push_configuration_connector`,`push_configuration_token`,`push_configuration_system_enabled`,`push_id`) SELECT `push_configuration_connector`,`push_configuration_token`,`push_configuration_system_enabled`,`push_id` FROM `DbPushConfiguration`");
        // Must come after the copy; dropping first would lose every existing row.
        db.execSQL("DROP TABLE `DbPushConfiguration`");
        db.execSQL("ALTER TABLE `_new_DbPushConfiguration` RENAME TO `DbPushConfiguration`");
        // Post-migration step of the spec
        this.spec.onPostMigrate(db);
    }
}
