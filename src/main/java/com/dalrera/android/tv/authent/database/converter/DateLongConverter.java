/*
 * Room type converter that maps a nullable Date to epoch milliseconds in a Long column and back,
 * passing null through unchanged.
 */
package com.dalrera.android.tv.authent.database.converter;

import androidx.room.TypeConverter;

import java.util.Date;

public final class DateLongConverter {
    @TypeConverter
    public final Date toDate(Long value) {
        return (value != null) ? new Date(value) : null;
    }

    @TypeConverter
    public final Long toTimestamp(Date value) {
        return (value != null) ? value.getTime() : null;
    }
}
