package com.dalrera.android.services.core.database;

import b7.a_2;
import b7.b_2;
import e7.g_2;

final class Migration13To14 extends b_2 {

    private final a_2 spec = new SunDatabase.AutoMigrationSpecs.RequestConfigurationSpec();

    public Migration13To14() {
        super(13, 14);
    }

    @Override // b7.b_2
    public void migrate(g_2 db) {
        // The Tag table and all its data are removed with no copy.
        db.w("DROP TABLE `Tag`");
        db.w("ALTER TABLE `RequestConfiguration` ADD COLUMN `push_configuration_changed_ts` INTEGER NOT NULL DEFAULT 0");
        db.w("ALTER TABLE `RequestConfiguration` ADD COLUMN `push_configuration_uploaded_ts` INTEGER NOT NULL DEFAULT 0");
        db.w("ALTER TABLE `RequestConfiguration` ADD COLUMN `identities_changed_ts` INTEGER NOT NULL DEFAULT 0");
        db.w("ALTER TABLE `RequestConfiguration` ADD COLUMN `identities_uploaded_ts` INTEGER NOT NULL DEFAULT 0");
        db.w("ALTER TABLE `RequestConfiguration` ADD COLUMN `device_id` TEXT NOT NULL DEFAULT ''");
        // Only dbId is carried over; all the timestamps reset to 0 and device_id to ''.
        db.w("CREATE TABLE IF NOT EXISTS `_new_RequestConfiguration` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `push_configuration_changed_ts` INTEGER NOT NULL DEFAULT 0, `push_configuration_uploaded_ts` INTEGER NOT NULL DEFAULT 0, `identities_changed_ts` INTEGER NOT NULL DEFAULT 0, `identities_uploaded_ts` INTEGER NOT NULL DEFAULT 0, `device_id` TEXT NOT NULL DEFAULT '')");
        db.w("INSERT INTO `_new_RequestConfiguration` (`dbId`) SELECT `dbId` FROM `RequestConfiguration`");
        db.w("DROP TABLE `RequestConfiguration`");
        // The column adds above are discarded by this rebuild, since only dbId is copied.
        db.w("ALTER TABLE `_new_RequestConfiguration` RENAME TO `RequestConfiguration`");
        // Post-migration step of the spec
        this.spec.a(db);
    }
}
