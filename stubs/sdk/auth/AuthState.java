/*
 * Stand-in (stubs/sdk) for a part of the eStat audience measurement SDK, which no registry serves:
 * the SDK's sending state of one account and serial.
 */
package auth;

import app.config.UrlConfig;

/**
 * Sending state of the audience measurement for one account and serial: where its hits go (the
 * measurement URL of the settings, entry 14), the content measured and the last accepted hit.
 */
public class AuthState {

    public String baseUrl = UrlConfig.getBaseUrl(14);
    public boolean useSecureUrl;

    private String contentId;
    private boolean authorized = true;
    private long lastSuccess;

    public String getSecureUrl() {
        return UrlConfig.getBaseUrl(14);
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void onRequestSucceeded() {
        lastSuccess = System.currentTimeMillis();
    }
}
