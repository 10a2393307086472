/*
 * Maps the EPG installer's database failures (general, open, query and replace) to the string
 * resource ids it reports them with.
 */
package app.resources;

/** String resource ids the EPG installer reports with. */
public abstract class Strings {
    public static int epgDbError = R.string.epg_db_error;
    public static int DB_OPEN_ERROR = R.string.epg_db_open_error;
    public static int DB_QUERY_ERROR = R.string.epg_db_query_error;
    public static int DB_REPLACE_ERROR = R.string.epg_db_replace_error;
}
