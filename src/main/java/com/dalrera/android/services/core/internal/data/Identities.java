/*
 * Gson data holder for two lists of WsIdentity under the JSON keys networkIdentities and
 * applicationIdentities. A list missing from the JSON stays null.
 */
package com.dalrera.android.services.core.internal.data;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Identities {

    @SerializedName("networkIdentities")
    @Expose
    private List<WsIdentity> networkIdentities = null;

    @SerializedName("applicationIdentities")
    @Expose
    private List<WsIdentity> applicationIdentities = null;

    public List<WsIdentity> getApplicationIdentities() {
        return applicationIdentities;
    }

    public List<WsIdentity> getNetworkIdentities() {
        return networkIdentities;
    }

    public void setApplicationIdentities(List<WsIdentity> applicationIdentities) {
        this.applicationIdentities = applicationIdentities;
    }

    public void setNetworkIdentities(List<WsIdentity> networkIdentities) {
        this.networkIdentities = networkIdentities;
    }

    @Override
    public String toString() {
        // Returns an empty string, so logging this object shows none of its identities.
        return "";
    }
}
