/*
 * Gson-mapped action entry read from the init response, holding an action string, a count, a
 * download URL and a message, each reached only through plain getters and setters.
 */
package com.dalrera.android.services.core.internal.data.init;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Action {

    @Expose
    @SerializedName("action")
    private String action;

    /**
     * Primitive int, so a JSON body without "count" leaves it at 0 rather than null.
     */
    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("downloadUrl")
    private String downloadUrl;

    @Expose
    @SerializedName("message")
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
