/*
 * Each is an R.plurals id, so the quantity passed when the string is resolved chooses between the
 * singular and plural forms.
 */
package app;

/** Plural resource ids of the relative dates (app.display.DateTimeFormat). */
public abstract class Plurals {
    public static int daysAgo = R.plurals.days_ago;
    public static int daysAhead = R.plurals.days_ahead;
    public static int daysShort = R.plurals.days_short;
    public static int hoursAgo = R.plurals.hours_ago;
    public static int hoursAhead = R.plurals.hours_ahead;
    public static int hoursShort = R.plurals.hours_short;
    public static int durationHours = R.plurals.duration_hours;
}
