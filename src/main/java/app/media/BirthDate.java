/*
 * Singleton helpers for birth dates. One parses a day/month/year string into epoch milliseconds,
 * and the other checks whether an instant falls strictly inside an age window measured back from
 * the current device time. Both use epoch milliseconds, so a non-null result of parseBirthDate can
 * be passed straight to isBirthYearValid.
 */
package app.media;

import android.icu.text.DateFormat;
import android.icu.text.SimpleDateFormat;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helper to validate birthdays
 */
public final class BirthDate {
    public static final BirthDate INSTANCE = new BirthDate();

    public final boolean isBirthYearValid(long d) {
        Calendar finalBirthdate = Calendar.getInstance();
        finalBirthdate.setTimeInMillis(d);

        // user must be at least 16 years old
        Calendar maxAllowDate = Calendar.getInstance();
        // Only the year field is moved back. Month, day and time of day keep their current values,
        // so the bound is the current instant shifted back sixteen years.
        int newYear = maxAllowDate.get(Calendar.YEAR) - 16;
        maxAllowDate.set(Calendar.YEAR, newYear);

        // user cannot be more than 100 years old
        Calendar minAllowDate = Calendar.getInstance();
        newYear = minAllowDate.get(Calendar.YEAR) - 100;
        minAllowDate.set(Calendar.YEAR, newYear);

        // Both comparisons are strict, so an instant equal to either bound is rejected.
        return finalBirthdate.getTime().before(maxAllowDate.getTime()) && finalBirthdate.getTime().after(minAllowDate.getTime());
    }

    @Nullable
    public final Long parseBirthDate(@Nullable String birthDateString) {
        Long l;

        if (birthDateString != null) {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            // Non-lenient parsing rejects out-of-range fields such as 31/02/2000 rather than
            // rolling them over into March.
            dateFormat.setLenient(false);

            try {
                Date date = dateFormat.parse(birthDateString);
                l = date.getTime();
            } catch (ParseException e) {
                // Unparseable input gives null, just as a null argument does.
                l = null;
            }
        } else {
            l = null;
        }

        return l;
    }

    private BirthDate() {
    }
}
