/*
 * Receives the reply to an app-update call: Gson fills the identities and timestamp from the JSON
 * keys named in @SerializedName, and the setters let code build one by hand.
 */
package com.dalrera.android.services.core.internal.data.update;

import com.dalrera.android.services.core.internal.data.Identities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateAppResponse {

    @Expose
    @SerializedName("identities")
    private Identities identities;

    @Expose
    @SerializedName("ts")
    private String ts;

    public Identities getIdentities() {
        return identities;
    }

    public String getTs() {
        return ts;
    }

    public void setIdentities(Identities identities) {
        this.identities = identities;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
