/*
 * Supplies a ReportCallback repository to its callers.
 */
package app.referrer;

import app.report.callback.ReportCallback;

public interface ConfigProvider {
    ReportCallback getRepository();
}
