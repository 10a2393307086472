package com.dalrera.android.services.core.database;

import b7.b_2;
import e7.g_2;

final class Migration8To9 extends b_2 {
    public Migration8To9() {
        super(8, 9);
    }

    @Override // b7.b_2
    public void migrate(g_2 db) {
        // Existing sessions get NULL for the new count column.
        db.w("ALTER TABLE `Session` ADD COLUMN `session_rt_tags_count` INTEGER DEFAULT NULL");
    }
}
