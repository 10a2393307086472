/*
 * Each static int holds the app.res string resource of the same name, so a trace name is changed
 * in the resources, not here.
 */
package auth2;

/** Names the account security (ASC) calls are traced under (read by AscWsProvider). */
public abstract class AuthentStrings {
    public static int kpi_asc_channel_rbp = app.res.R.string.kpi_asc_channel_rbp;
    public static int kpi_asc_channel_other = app.res.R.string.kpi_asc_channel_other;
    public static int kpi_asc_password_media = app.res.R.string.kpi_asc_password_media;
    public static int kpi_asc_reinit_password = app.res.R.string.kpi_asc_reinit_password;
    public static int kpi_asc_verify_login = app.res.R.string.kpi_asc_verify_login;
}
