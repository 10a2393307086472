/*
 * Static int fields holding the two resource ids, a format text and a KPI name, read directly by
 * Java and Kotlin code.
 */
package auth2;

/** Texts the authentication remote source formats (read by authentication.AuthRemoteSource). */
public abstract class AuthResIds {
    public static int deviceInfoFormat = app.res.R.string.cas_device_info_format;
    public static int passwordMediaKpi = app.res.R.string.kpi_asc_password_media_count;
}
