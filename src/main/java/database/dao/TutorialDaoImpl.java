/*
 * Prepares Room SQL for the dalrera_core_sfr_tutorial table: a ten-column upsert adapter, a
 * statement that clears the table and one that sets a tutorial's image and downloaded value by id.
 * All three are built once in the constructor over the same RoomDatabase and kept for the
 * TutorialDao methods.
 */
package database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;
import com.dalrera.android.services.core.sfr.database.TutorialEntity;

import java.util.Collections;
import java.util.List;

public final class TutorialDaoImpl implements TutorialDao {
    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteAllStatement;
    private final EntityInsertionAdapter insertionAdapter;
    private final SharedSQLiteStatement updatePictureStatement;

    public TutorialDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns a bound tutorial_id of 0 into NULL and keeps any other value,
                // e.g. 0 gives NULL and 12 stays 12.
                return "INSERT OR REPLACE INTO `dalrera_core_sfr_tutorial` (`tutorial_id`,`display_order`,`image_name`,`image`,`downloaded`,`type`,`language`,`application_version`,`size`,`is_dark`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            protected void bindEntity(SupportSQLiteStatement statement, TutorialEntity entity) {
                throw null;
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                // The binding call always throws.
                bindEntity(statement, null);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM dalrera_core_sfr_tutorial";
            }
        };
        this.updatePictureStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Placeholders in order: the new image, the downloaded value, then the tutorial_id
                // of the row to change; an id with no row updates nothing.
                return "UPDATE dalrera_core_sfr_tutorial SET image=?, downloaded=? WHERE tutorial_id=?";
            }
        };
    }

    /**
     * Returns the immutable shared empty list from Collections.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}
