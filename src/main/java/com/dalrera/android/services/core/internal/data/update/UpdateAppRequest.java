/*
 * Holds the payload of an app-update call as a mutable bean. Unlike the init payload it carries
 * the identities already known and no referrer data. Gson takes each JSON key from
 * @SerializedName.
 */
package com.dalrera.android.services.core.internal.data.update;

import com.dalrera.android.services.core.internal.data.Application;
import com.dalrera.android.services.core.internal.data.Device;
import com.dalrera.android.services.core.internal.data.Identities;
import com.dalrera.android.services.core.internal.data.Network;
import com.dalrera.android.services.core.internal.data.Os;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateAppRequest {

    @Expose
    @SerializedName("application")
    private Application application;

    @Expose
    @SerializedName("device")
    private Device device;

    /**
     * Uses the same identities type that UpdateAppResponse returns, so a reply's identities can be
     * set straight into the next request.
     */
    @Expose
    @SerializedName("identities")
    private Identities identities;

    @Expose
    @SerializedName("network")
    private Network network;

    @Expose
    @SerializedName("os")
    private Os os;

    /**
     * Timestamp text passed through as set; no format is enforced in this class.
     */
    @Expose
    @SerializedName("ts")
    private String ts;

    public Application getApplication() {
        return application;
    }

    public Device getDevice() {
        return device;
    }

    public Identities getIdentities() {
        return identities;
    }

    public Network getNetwork() {
        return network;
    }

    public Os getOs() {
        return os;
    }

    public String getTs() {
        return ts;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setIdentities(Identities identities) {
        this.identities = identities;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setOs(Os os) {
        this.os = os;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    /**
     * Always returns an empty string, so printing a request shows no device or identity data.
     */
    @Override
    public String toString() {
        return "";
    }
}
