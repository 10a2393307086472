package com.dalrera.android.services.core.database;

import android.database.Cursor;

import androidx.room.a0_2;
import androidx.room.g0_2;

import com.dalrera.android.services.core.internal.data.db.CustomDataEntity;
import com.dalrera.android.services.core.internal.data.db.CustomDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CustomDataDaoImpl implements CustomDataDao {
    private final androidx.room.k_2 __insertionAdapterOfCustomDataEntity;
    private final androidx.room.w_2 __db;
    private final g0_2 __preparedStmtOfDeleteAll;
    private final g0_2 __preparedStmtOfDeleteByType;
    private final Converters __converters = new Converters();

    // Reads all rows of the query and releases the statement afterwards.
    class FindByTypeCallable implements Callable<List<CustomDataEntity>> {
        final a0_2 statement;

        FindByTypeCallable(a0_2 statement) {
            this.statement = statement;
        }

        public List<CustomDataEntity> call() {
            Cursor cursor = c7.b_2.c(CustomDataDaoImpl.this.__db, this.statement, false, null);
            try {
                int typeIndex = c7.a_2.e(cursor, "type");
                int keyIndex = c7.a_2.e(cursor, "key");
                int valueIndex = c7.a_2.e(cursor, "value");
                // Presizes the list to the row count; an empty result gives an empty list, never
                // null.
                ArrayList arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    arrayList.add(new CustomDataEntity(CustomDataDaoImpl.this.__converters.toCustomDataType(cursor.getString(typeIndex)), cursor.getString(keyIndex), cursor.getString(valueIndex)));
                }
                return arrayList;
            } finally {
                cursor.close();
                // Releases the statement only after the cursor is closed, even when reading
                // throws.
                this.statement.m();
            }
        }
    }

    public CustomDataDaoImpl(androidx.room.w_2 database) {
        this.__db = database;
        this.__insertionAdapterOfCustomDataEntity = new androidx.room.k_2(database) {
            @Override
            protected void i(e7.k_2 statement, Object entity) {
                bind(statement, (CustomDataEntity) entity);
            }

            protected void bind(e7.k_2 statement, CustomDataEntity customDataEntity) {
                statement.o0(1, CustomDataDaoImpl.this.__converters.fromCustomDataType(customDataEntity.getType()));
                statement.o0(2, customDataEntity.getKey());
                statement.o0(3, customDataEntity.getValue());
            }

            @Override
            protected String e() {
                // REPLACE means a row with the same key silently overwrites the old one instead of
                // failing.
                return "INSERT OR REPLACE INTO `CustomData` (`type`,`key`,`value`) VALUES (?,?,?)";
            }
        };
        // The delete statements are prepared here but no method of this class uses them.
        this.__preparedStmtOfDeleteByType = new g0_2(database) {
            @Override // androidx.room.g0_2
            public String e() {
                return "DELETE FROM CustomData WHERE type=?";
            }
        };
        this.__preparedStmtOfDeleteAll = new g0_2(database) {
            @Override // androidx.room.g0_2
            public String e() {
                return "DELETE FROM CustomData";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.dalrera.android.services.core.database.CustomDataDao
    public Object findByType(CustomDataType customDataType, vx.d_2 continuation) {
        // The two spaces in the SQL are harmless; the one bind argument is the converted type.
        a0_2 statement = a0_2.i("SELECT *  FROM CustomData WHERE type=?", 1);
        statement.o0(1, this.__converters.fromCustomDataType(customDataType));
        // Runs the callable off the calling thread through the continuation; the cursor and
        // statement are released inside the callable.
        return androidx.room.f_2.a(this.__db, false, c7.b_2.a(), new FindByTypeCallable(statement), continuation);
    }
}
