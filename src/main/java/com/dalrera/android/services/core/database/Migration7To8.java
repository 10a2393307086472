package com.dalrera.android.services.core.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration7To8 extends Migration {
    public Migration7To8() {
        // Keeps the upgrade path continuous from 7 through 8.
        super(7, 8);
    }

    // No schema change for this step.
    @Override // Migration
    public void migrate(SupportSQLiteDatabase db) {
    }
}
