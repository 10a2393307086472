package app.resources;

/** String resource ids the EPG installer reports with. */
public abstract class Strings {
    public static int epgDbError = R.string.epg_db_error;
}
