/*
 * Provides a report repository, an OkHttpClient chosen by allowCached, report storage, a token
 * setter, a match counter for a url and token, and a suspend status check.
 */
package app.checkline;

import app.report.callback.ReportCallback;
import app.report.callback.ReportStorage;

import okhttp3.OkHttpClient;

public interface SettingsStore {
    ReportCallback getRepository();

    OkHttpClient openStream(boolean allowCached);

    ReportStorage getStorage();

    void setToken(String token);

    int countMatches(String url, String token);

    Object checkStatus(kotlin.coroutines.Continuation continuation);
}
