/*
 * Stores EventRecord rows in an SQLite table named Event through a SQLiteOpenHelper. Queries build
 * a WHERE clause from column names and read each cursor row into an EventRecord, and every insert
 * goes through insertEvents. A database that fails to open, or a query that fails, is logged and
 * turns into an empty list, null or -1 instead of an exception.
 */
package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import logging.Log;

import model.EventRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SqliteEventStore implements EventStore {
    private final SQLiteOpenHelper dbHelper;

    public SqliteEventStore(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Null or empty input gives an empty string. For {"uid", "offline_id"} the loop builds "uid =
     * ? AND offline_id = ? AND ", and cutting the last five characters leaves "uid = ? AND
     * offline_id = ?".
     */
    private String buildWhereClause(String[] columns) {
        StringBuilder whereClause = new StringBuilder();
        if (columns == null) {
            return whereClause.toString();
        }

        // Each column is matched against its selection value; the trailing " AND " is cut off below
        for (String c : columns) {
            whereClause.append(c).append(" = ? AND ");
        }

        if (whereClause.length() == 0) {
            return whereClause.toString();
        } else {
            return whereClause.toString().substring(0, whereClause.length() - 5);
        }
    }

    /**
     * The reads run in order, so an exception on one column keeps the values already read and the
     * defaults for the rest, and a record is still returned.
     */
    private EventRecord readEvent(Cursor cursor) {
        int uid = 0;
        String json_events = "";
        long date_update = 0L;
        int offline_id = 0;

        try {
            uid = cursor.getInt(cursor.getColumnIndexOrThrow("uid"));
            json_events = cursor.getString(cursor.getColumnIndexOrThrow("json_events"));
            date_update = cursor.getLong(cursor.getColumnIndexOrThrow("date_update"));
            offline_id = cursor.getInt(cursor.getColumnIndexOrThrow("offline_id"));
        } catch (Exception e) {
            Log.logException(e);
        }

        return new EventRecord(uid, json_events, date_update, offline_id);
    }

    private String[] getColumns() {
        return 
            ("uid json_events date_update offline_id").split(" ");
    }

    public Long insertEvent(Object event) {
        return this.insertSingleEvent((EventRecord)event);
    }

    /**
     * Returns null when nothing matches, including a failed query, which gives an empty list. With
     * several matches it logs a warning and returns the first.
     */
    public EventRecord queryEvent(String[] selectionColumns, String[] selectionValues, String groupBy, String having, String orderBy, String limit) {
        List eventRecord = this.queryEvents(selectionColumns, selectionValues, groupBy, having, orderBy, limit);
        if (eventRecord != null && eventRecord.size() != 0) {
            if (eventRecord.size() != 1) {
                Log.warn(String.format("More than one event was found for %s with value %s, only first will be returned", Arrays.toString(selectionColumns), Arrays.toString(selectionValues)));
            }

            return (EventRecord)eventRecord.get(0);
        } else {
            return null;
        }
    }

    public List queryEvents(String[] selectionColumns, String[] selectionValues, String groupBy, String having, String orderBy, String limit) {
        List list = new ArrayList();

        try {
            SQLiteDatabase database = this.getDatabase();
            if (database == null) {
                return list;
            }

            // selectionValues must line up in order with selectionColumns, because each column
            // adds one ? placeholder.
            Cursor cursor = database.query("Event", this.getColumns(), this.buildWhereClause(selectionColumns), selectionValues, groupBy, having, orderBy, limit);
            Throwable primaryError = null;

            try {
                while(cursor.moveToNext()) {
                    list.add(this.readEvent(cursor));
                }
            } catch (Throwable t) {
                primaryError = t;
                throw t;
            } finally {
                if (cursor != null) {
                    if (primaryError != null) {
                        try {
                            cursor.close();
                        } catch (Throwable suppressed) {
                            primaryError.addSuppressed(suppressed);
                        }
                    } else {
                        cursor.close();
                    }
                }

            }
        } catch (Exception e) {
            Log.logException(e);
        }

        return list;
    }

    /**
     * Returns null instead of throwing when no writable database can be opened; queryEvents and
     * insertEvents both check for this.
     */
    public synchronized SQLiteDatabase getDatabase() {
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
        } catch (Exception e) {
            Log.warn("Could not open database");
            Log.logException(e);
        }

        return database;
    }

    /**
     * Returns only the last insert's row id, or -1 when the database is unavailable or the list is
     * empty. uid is not written, and date_update is taken from the current time, not from the
     * record.
     */
    public synchronized Long insertEvents(List events) {
        long rowId = -1L;
        SQLiteDatabase database = this.getDatabase();
        if (database == null) {
            return rowId;
        }

        for (EventRecord event : (List<EventRecord>) events) {
            ContentValues values = new ContentValues();
            values.put("json_events", event.getJsonEvents());
            values.put("date_update", System.currentTimeMillis());
            values.put("offline_id", event.getOfflineId());
            rowId = database.insert("Event", null, values);
        }

        return rowId;
    }

    /**
     * Wraps one record in a list so that single and batch inserts share insertEvents.
     */
    public synchronized Long insertSingleEvent(EventRecord event) {
        List events = new ArrayList(1);
        events.add(event);
        return insertEvents(events);
    }
}
