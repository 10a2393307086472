/*
 * Stores app-listing rows in the dalrera_core_sfr_application table through Room. The constructor
 * builds an upsert adapter and a reusable delete statement over one RoomDatabase. deleteAll and
 * insert each hand a Callable to CoroutinesRoom.execute with the transaction flag set, so the
 * caller's coroutine suspends while the work runs. Inside, each Callable opens its own
 * transaction, which commits only if every step finishes.
 */
package database.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.dalrera.android.services.core.sfr.ws.model.ApplicationWsModel;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ApplicationDaoImpl implements ApplicationDao {
    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteAllStatement;
    private final EntityInsertionAdapter insertionAdapter;

    public ApplicationDaoImpl(RoomDatabase database) {
        this.database = database;
        // INSERT OR REPLACE makes a row whose key collides with an existing one overwrite it
        // instead of failing, so storing a refreshed list acts as an upsert.
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `dalrera_core_sfr_application` (`timestamp`,`packageName`,`appName`,`display_order`,`description`,`appIconUrl`) VALUES (?,?,?,?,?,?)";
            }

            // Slots follow the column order of createQuery, e.g. getOrder() goes to slot 4, the
            // display_order column; the four strings are bound with no null check, so their
            // getters need non-null values.
            protected void bindEntity(SupportSQLiteStatement statement, ApplicationWsModel entity) {
                statement.bindLong(1, entity.getTimestamp());
                statement.bindString(2, entity.getPackageName());
                statement.bindString(3, entity.getAppName());
                statement.bindLong(4, entity.getOrder());
                statement.bindString(5, entity.getDescription());
                statement.bindString(6, entity.getAppIconUrl());
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bindEntity(statement, (ApplicationWsModel) entity);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM dalrera_core_sfr_application";
            }
        };
    }

    /**
     * Returns the immutable shared empty list from Collections, to which nothing can be added.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteAll(Continuation continuation) {
        // Passing true has Room run the Callable as a transactional write; the returned Object is
        // the suspend result delivered through the continuation.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() {
                SupportSQLiteStatement statement = ApplicationDaoImpl.this.deleteAllStatement.acquire();
                try {
                    ApplicationDaoImpl.this.database.beginTransaction();
                    try {
                        // If the delete throws, setTransactionSuccessful is skipped and
                        // endTransaction rolls back; the outer finally still releases the shared
                        // statement so it can be reused.
                        statement.executeUpdateDelete();
                        ApplicationDaoImpl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        ApplicationDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    ApplicationDaoImpl.this.deleteAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final List list, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() {
                ApplicationDaoImpl.this.database.beginTransaction();
                try {
                    // The whole list goes in one transaction, so a failure on any element rolls
                    // back the rows already written in this call; an empty list writes nothing.
                    ApplicationDaoImpl.this.insertionAdapter.insert(list);
                    ApplicationDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ApplicationDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
