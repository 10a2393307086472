package com.dalrera.android.services.core.database;

import b7.a_2;
import b7.b_2;
import e7.g_2;

final class Migration10To11 extends b_2 {

    private final a_2 spec = new SunDatabase.AutoMigrationSpecs.DbPushConfigurationSpec();

    public Migration10To11() {
        super(10, 11);
    }

    @Override // b7.b_2
    public void migrate(g_2 db) {
        // SQLite cannot change constraints in place, so the table is rebuilt: copy into a new
        // table, drop the old, rename.
        db.w("CREATE TABLE IF NOT EXISTS `_new_DbPushConfiguration` (`push_configuration_connector` TEXT NOT NULL, `push_configuration_token` TEXT, `push_configuration_system_enabled` INTEGER NOT NULL, `push_id` TEXT, PRIMARY KEY(`push_configuration_connector`))");
        // Only the listed columns are copied; any column absent from the new schema is discarded.
        db.w("INSERT INTO `_new_DbPushConfiguration` (`push_configuration_connector`,`push_configuration_token`,`push_configuration_system_enabled`,`push_id`) SELECT `push_configuration_connector`,`push_configuration_token`,`push_configuration_system_enabled`,`push_id` FROM `DbPushConfiguration`");
        db.w("DROP TABLE `DbPushConfiguration`");
        db.w("ALTER TABLE `_new_DbPushConfiguration` RENAME TO `DbPushConfiguration`");
        // Post-migration step of the spec
        this.spec.a(db);
    }
}
