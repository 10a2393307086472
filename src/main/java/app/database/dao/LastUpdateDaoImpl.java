package app.database.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class LastUpdateDaoImpl implements LastUpdateDao {
    private final RoomDatabase database;

    public LastUpdateDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}
