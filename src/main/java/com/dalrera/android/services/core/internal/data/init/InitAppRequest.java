/*
 * Holds the payload of an app-init call as a mutable bean. Callers fill it through the setters,
 * and Gson maps each field to the JSON key in its @SerializedName. The fields cover application,
 * device, OS, network, both referrer kinds and a timestamp string.
 */
package com.dalrera.android.services.core.internal.data.init;

import com.dalrera.android.services.common.api.data.InstallReferrer;
import com.dalrera.android.services.common.api.data.Referrer;
import com.dalrera.android.services.core.internal.data.Application;
import com.dalrera.android.services.core.internal.data.Device;
import com.dalrera.android.services.core.internal.data.Network;
import com.dalrera.android.services.core.internal.data.Os;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InitAppRequest {

    @Expose
    @SerializedName("application")
    private Application application;

    @Expose
    @SerializedName("device")
    private Device device;

    @Expose
    @SerializedName("installReferrer")
    private InstallReferrer installReferrer;

    @Expose
    @SerializedName("network")
    private Network network;

    @Expose
    @SerializedName("os")
    private Os os;

    @Expose
    @SerializedName("referrer")
    private Referrer referrer;

    /**
     * Kept as a String, so Gson writes whatever text the caller set, with no date formatting of
     * its own.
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

    public InstallReferrer getInstallReferrer() {
        return installReferrer;
    }

    public Network getNetwork() {
        return network;
    }

    public Os getOs() {
        return os;
    }

    public Referrer getReferrer() {
        return referrer;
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

    public void setInstallReferrer(InstallReferrer installReferrer) {
        this.installReferrer = installReferrer;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setOs(Os os) {
        this.os = os;
    }

    public void setReferrer(Referrer referrer) {
        this.referrer = referrer;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    /**
     * Returns an empty string for every instance, so logging this object shows none of its fields.
     */
    @Override
    public String toString() {
        return "";
    }
}
