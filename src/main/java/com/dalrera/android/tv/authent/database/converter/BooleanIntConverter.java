/*
 * Room type converter that stores a boolean as an integer column, reading only 1 back as true.
 */
package com.dalrera.android.tv.authent.database.converter;

import androidx.room.TypeConverter;

public final class BooleanIntConverter {
    @TypeConverter
    public final boolean toBoolean(int value) {
        return value == 1;
    }

    @TypeConverter
    public final int toInt(boolean value) {
        return value ? 1 : 0;
    }
}
