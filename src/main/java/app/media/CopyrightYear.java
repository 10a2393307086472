/*
 * Returns, as text, the calendar year of a fixed millisecond instant read in the default time
 * zone, not the current year.
 */
package app.media;

import java.util.Calendar;
import java.util.GregorianCalendar;

// CopyrightYear
public final class CopyrightYear {
    public static final CopyrightYear INSTANCE = new CopyrightYear();

    public final String getYear() {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(1727097942451L);
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    private CopyrightYear() {
    }
}
