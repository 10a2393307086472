package com.dalrera.android.services.core.internal.data.init;

import kn.Exported;
import kn.JsonKey;

/**
 * Action block of the init response, holding an action name, a count, a download URL and a
 * message.
 */
public class Action {

    @Exported
    @JsonKey("action")
    private String action;

    /**
     * Primitive int, so a missing "count" key reads as 0 rather than null.
     */
    @Exported
    @JsonKey("count")
    private int count;

    @Exported
    @JsonKey("downloadUrl")
    private String downloadUrl;

    @Exported
    @JsonKey("message")
    private String message;

    public String getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return ""; // log off
    }
}
