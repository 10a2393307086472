/*
 * Maps a boolean to and from an int column value: 1 reads as true and any other int as false,
 * while true writes 1 and false writes 0.
 */
package com.dalrera.android.tv.live.database.converter;

import kotlin.NoWhenBranchMatchedException;

public final class BooleanConverter {

    public final boolean toBoolean(int value) {
        return value == 1;
    }

    public final int toInt(boolean value) {
        if (value == true) {
            return 1;
        } else if (value == false) {
            return 0;
        }
        throw new NoWhenBranchMatchedException();
    }
}
