package com.dalrera.android.services.core.database;

import b7.b_2;
import e7.g_2;

final class Migration7To8 extends b_2 {
    public Migration7To8() {
        // Keeps the upgrade path continuous from 7 through 8.
        super(7, 8);
    }

    // No schema change for this step.
    @Override // b7.b_2
    public void migrate(g_2 db) {
    }
}
