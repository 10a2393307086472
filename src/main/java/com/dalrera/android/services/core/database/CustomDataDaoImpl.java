/*
 * Reads and writes the CustomData table on a Room database. findByType turns the type into text,
 * binds it into a pooled query and hands a callable to Room's coroutine runner, which maps every
 * matching cursor row into a CustomDataEntity. The constructor also builds an insert-or-replace
 * adapter and two shared delete statements over the same table. One Converters instance does both
 * binding and row reading, so stored and queried type values go through the same string mapping.
 */
package com.dalrera.android.services.core.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrera.android.services.core.internal.data.db.CustomDataEntity;
import com.dalrera.android.services.core.internal.data.db.CustomDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CustomDataDaoImpl implements CustomDataDao {
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfCustomDataEntity;
    private final androidx.room.RoomDatabase __db;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByType;
    /**
     * Shared by query binding, insert binding and row mapping, so a type written and a type
     * searched for match only if both pass through this same mapping.
     */
    private final Converters __converters = new Converters();

    // Reads all rows of the query and releases the statement afterwards.
    class FindByTypeCallable implements Callable<List<CustomDataEntity>> {
        final RoomSQLiteQuery statement;

        FindByTypeCallable(RoomSQLiteQuery statement) {
            this.statement = statement;
        }

        public List<CustomDataEntity> call() {
            // Runs on whatever thread the coroutine runner picks, not the caller's thread.
            Cursor cursor = DBUtil.query(CustomDataDaoImpl.this.__db, this.statement, false, null);
            try {
                // Indexes are looked up by column name once, before the loop; a missing column
                // throws instead of silently reading the wrong field.
                int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
                int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                // Sized to the row count; with no matching rows the loop is skipped and an empty
                // list is returned, never null.
                ArrayList arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    arrayList.add(new CustomDataEntity(CustomDataDaoImpl.this.__converters.stringToCustomDataType(cursor.getString(typeIndex)), cursor.getString(keyIndex), cursor.getString(valueIndex)));
                }
                return arrayList;
            } finally {
                // Runs even if mapping a row throws; once the statement is released it cannot be
                // reused, so each findByType call acquires a new one.
                cursor.close();
                this.statement.release();
            }
        }
    }

    public CustomDataDaoImpl(androidx.room.RoomDatabase database) {
        this.__db = database;
        // The three bound values must follow the column order in createQuery: type, key, value.
        this.__insertionAdapterOfCustomDataEntity = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                // Bridges the untyped call from Room to the typed overload; an entity of any other
                // class fails the cast.
                bind(statement, (CustomDataEntity) entity);
            }

            protected void bind(SupportSQLiteStatement statement, CustomDataEntity customDataEntity) {
                statement.bindString(1, CustomDataDaoImpl.this.__converters.customDataTypeToString(customDataEntity.getType()));
                statement.bindString(2, customDataEntity.getKey());
                statement.bindString(3, customDataEntity.getValue());
            }

            @Override
            protected String createQuery() {
                // OR REPLACE means a row that clashes on a unique constraint is overwritten
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `CustomData` (`type`,`key`,`value`) VALUES (?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Removes every row whose stored type text equals the single bound argument.
                return "DELETE FROM CustomData WHERE type=?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM CustomData";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.dalrera.android.services.core.database.CustomDataDao
    public Object findByType(CustomDataType customDataType, kotlin.coroutines.Continuation continuation) {
        // The 1 reserves one argument slot, filled by the next line.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT *  FROM CustomData WHERE type=?", 1);
        statement.bindString(1, this.__converters.customDataTypeToString(customDataType));
        // The false flag runs the query outside a transaction; the cancellation signal lets a
        // cancelled coroutine abort the running query.
        return androidx.room.CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new FindByTypeCallable(statement), continuation);
    }
}
