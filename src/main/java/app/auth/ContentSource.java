/*
 * Supplies a ReportCallback source and an OkHttpClient for connections.
 */
package app.auth;

import app.report.callback.ReportCallback;

import okhttp3.OkHttpClient;

public interface ContentSource {
    ReportCallback getSource();

    OkHttpClient getConnection();
}
