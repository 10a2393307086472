package app.auth;

import app.report.callback.ReportCallback;

import m10.z_2;

/**
 * Pairs a report callback with a connection object from one source.
 */
public interface ContentSource {
    ReportCallback getSource();

    z_2 getConnection();
}
