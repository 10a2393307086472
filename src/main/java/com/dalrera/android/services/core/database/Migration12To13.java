package com.dalrera.android.services.core.database;

import b7.a_2;
import b7.b_2;
import e7.g_2;

final class Migration12To13 extends b_2 {

    private final a_2 spec = new SunDatabase.AutoMigrationSpecs.SessionSpec();

    public Migration12To13() {
        super(12, 13);
    }

    @Override // b7.b_2
    public void migrate(g_2 db) {
        // NOT NULL with DEFAULT 0 lets existing rows get 0 without a rebuild.
        db.w("ALTER TABLE `DbPushConfiguration` ADD COLUMN `upload_timestamp` INTEGER NOT NULL DEFAULT 0");
        // The rebuilt table drops session_trigger and makes the tag count NOT NULL.
        db.w("CREATE TABLE IF NOT EXISTS `_new_Session` (`session_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_ts` INTEGER, `session_type` TEXT, `session_duration` INTEGER, `session_application` TEXT, `session_os` TEXT, `session_device` TEXT, `session_network` TEXT, `session_rt_tags_count` INTEGER NOT NULL DEFAULT 0)");
        // Copying a NULL tag count into the NOT NULL column would fail the migration unless
        // earlier rows hold values.
        db.w("INSERT INTO `_new_Session` (`session_id`,`session_ts`,`session_type`,`session_duration`,`session_application`,`session_os`,`session_device`,`session_network`,`session_rt_tags_count`) SELECT `session_id`,`session_ts`,`session_type`,`session_duration`,`session_application`,`session_os`,`session_device`,`session_network`,`session_rt_tags_count` FROM `Session`");
        db.w("DROP TABLE `Session`");
        db.w("ALTER TABLE `_new_Session` RENAME TO `Session`");
        // Post-migration step of the spec
        this.spec.a(db);
    }
}
