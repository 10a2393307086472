package app.channel.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.a0_2;
import androidx.room.g0_2;
import androidx.room.j_2;
import androidx.room.k_2;
import androidx.room.w_2;

import entity.LastUpdateEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.f0_2;

public final class LastUpdateDaoImpl implements LastUpdateQueryDao {
    private final w_2 database;
    private final k_2 insertAdapter;
    private final j_2 deleteAdapter;
    private final j_2 updateAdapter;
    private final g0_2 clearAdapter;

    public LastUpdateDaoImpl(w_2 database) {
        this.database = database;
        this.insertAdapter = new k_2(database) {
            @Override
            protected String e() {
                // A row whose feature already exists is replaced, so the feature column acts as
                // the key.
                return "INSERT OR REPLACE INTO `last_update` (`feature`,`version`,`last_update`) VALUES (?,?,?)";
            }

            @Override
            protected void i(e7.k_2 statement, Object value) {
                bindEntity(statement, (LastUpdateEntity) value);
            }

            protected void bindEntity(e7.k_2 statement, LastUpdateEntity entity) {
                statement.o0(1, entity.getFeature());
                statement.o0(2, entity.getVersion());
                // Position 3 is bound as a long, matching getLong when the row is read back.
                statement.x0(3, entity.getLastUpdate());
            }
        };
        this.deleteAdapter = new j_2(database) {
            @Override
            protected String e() {
                // Only the feature is bound, so a delete matches on the key alone.
                return "DELETE FROM `last_update` WHERE `feature` = ?";
            }

            @Override
            protected void i(e7.k_2 statement, Object value) {
                bindEntity(statement, (LastUpdateEntity) value);
            }

            protected void bindEntity(e7.k_2 statement, LastUpdateEntity entity) {
                statement.o0(1, entity.getFeature());
            }
        };
        this.updateAdapter = new j_2(database) {
            @Override
            protected String e() {
                return "UPDATE OR ABORT `last_update` SET `feature` = ?,`version` = ?,`last_update` = ? WHERE `feature` = ?";
            }

            @Override
            protected void i(e7.k_2 statement, Object value) {
                bindEntity(statement, (LastUpdateEntity) value);
            }

            protected void bindEntity(e7.k_2 statement, LastUpdateEntity entity) {
                statement.o0(1, entity.getFeature());
                statement.o0(2, entity.getVersion());
                statement.x0(3, entity.getLastUpdate());
                // Position 4 fills the WHERE clause with the entity's own feature, so an update
                // cannot move a row to a different key.
                statement.o0(4, entity.getFeature());
            }
        };
        this.clearAdapter = new g0_2(database) {
            @Override
            public String e() {
                // Deletes by feature through a bound parameter. Callers pass the raw key, not an
                // entity.
                return "DELETE FROM last_update WHERE feature = ?";
            }
        };
    }

    public static List getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public Object upsert(Object[] objArr, vx.d_2 continuation) {
        // The array cast checks the array's run-time type, so an Object[] holding LastUpdateEntity
        // values still throws ClassCastException.
        return insertAll((LastUpdateEntity[]) objArr, continuation);
    }

    @Override
    public Object findLastUpdate(String str, vx.d_2 continuation) {
        // The 1 is the number of bind arguments and must match the single placeholder.
        a0_2 query = a0_2.i("SELECT * FROM last_update WHERE feature = ?", 1);
        query.o0(1, str);
        CancellationSignal signal = c7.b_2.a();
        return androidx.room.f_2.a(this.database, false, signal, new Callable() {
            @Override
            public LastUpdateEntity call() {
                w_2 db = LastUpdateDaoImpl.this.database;
                LastUpdateEntity result = null;
                // The cursor is read in a finally block, so it is closed and the query released
                // even if reading a column fails.
                Cursor cursor = c7.b_2.c(db, query, false, null);
                try {
                    int featureIndex = c7.a_2.e(cursor, "feature");
                    int versionIndex = c7.a_2.e(cursor, "version");
                    int lastUpdateIndex = c7.a_2.e(cursor, "last_update");
                    // Only the first row is read. With no matching row the result stays null.
                    if (cursor.moveToFirst()) {
                        String feature = cursor.getString(featureIndex);
                        String version = cursor.getString(versionIndex);
                        long lastUpdate = cursor.getLong(lastUpdateIndex);
                        result = new LastUpdateEntity(feature, version, lastUpdate);
                    }
                } finally {
                    cursor.close();
                    query.m();
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public Object deleteByFeature(String str, vx.d_2 continuation) {
        return androidx.room.f_2.b(this.database, true, new Callable() {
            @Override
            public Integer call() {
                e7.k_2 statement = LastUpdateDaoImpl.this.clearAdapter.b();
                statement.o0(1, str);
                Integer deleted;
                try {
                    LastUpdateDaoImpl.this.database.beginTransaction();
                    try {
                        // The result is the number of rows deleted, which is 0 when no row has
                        // that feature.
                        deleted = statement.y();
                        LastUpdateDaoImpl.this.database.setTransactionSuccessful();
                    } finally {
                        LastUpdateDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    LastUpdateDaoImpl.this.clearAdapter.h(statement);
                }
                return deleted;
            }
        }, continuation);
    }

    @Override
    public androidx.lifecycle.g0_2 observeByFeature(String str) {
        a0_2 query = a0_2.i("SELECT * FROM last_update WHERE feature = ?", 1);
        query.o0(1, str);
        // The callable reruns each time the last_update table changes, so the same query is reused
        // on every run.
        return this.database.getInvalidationTracker().e(new String[]{"last_update"}, false, new Callable() {
            @Override
            public LastUpdateEntity call() {
                w_2 db = LastUpdateDaoImpl.this.database;
                LastUpdateEntity result = null;
                Cursor cursor = c7.b_2.c(db, query, false, null);
                try {
                    int featureIndex = c7.a_2.e(cursor, "feature");
                    int versionIndex = c7.a_2.e(cursor, "version");
                    int lastUpdateIndex = c7.a_2.e(cursor, "last_update");
                    if (cursor.moveToFirst()) {
                        String feature = cursor.getString(featureIndex);
                        String version = cursor.getString(versionIndex);
                        long lastUpdate = cursor.getLong(lastUpdateIndex);
                        result = new LastUpdateEntity(feature, version, lastUpdate);
                    }
                } finally {
                    // The query is not released here because later reruns still need it.
                    cursor.close();
                }
                return result;
            }

            @Override
            protected void finalize() {
                // Releasing the query is deferred to finalization, since the observer may rerun it
                // at any time until then.
                query.m();
            }
        });
    }

    public Object insertAll(LastUpdateEntity[] entities, vx.d_2 continuation) {
        return androidx.room.f_2.b(this.database, true, new Callable() {
            @Override
            public f0_2 call() {
                // All entities are inserted in one transaction, so a failure partway through
                // leaves none of them stored.
                LastUpdateDaoImpl.this.database.beginTransaction();
                try {
                    LastUpdateDaoImpl.this.insertAdapter.l(entities);
                    LastUpdateDaoImpl.this.database.setTransactionSuccessful();
                    return f0_2.a;
                } finally {
                    LastUpdateDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
