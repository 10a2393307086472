package app.database.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class SearchHistoryDaoImpl implements SearchHistoryDao {
    private final RoomDatabase database;

    public SearchHistoryDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}
