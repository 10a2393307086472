/*
 * Gson-mapped usage report body. It carries a ts string, the application, network, device and os
 * objects, and a list of sessions. A caller fills it through the setters before Gson serializes
 * it. No field is checked or defaulted here, so anything left unset stays null.
 */
package com.dalrera.android.services.core.internal.data.report;

import com.dalrera.android.services.core.internal.data.Application;
import com.dalrera.android.services.core.internal.data.Device;
import com.dalrera.android.services.core.internal.data.Network;
import com.dalrera.android.services.core.internal.data.Os;
import com.dalrera.android.services.core.internal.data.Session;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportUsageRequest {

    @Expose
    @SerializedName("ts")
    private String ts;

    @Expose
    @SerializedName("application")
    private Application application;

    @Expose
    @SerializedName("network")
    private Network network;

    @Expose
    @SerializedName("device")
    private Device device;

    @Expose
    @SerializedName("os")
    private Os os;

    /**
     * Null until set. Gson drops null fields when serializing by default, so an unset list is left
     * out of the body rather than sent as an empty array.
     */
    @Expose
    @SerializedName("sessions")
    private List<Session> sessions = null;

    public Application getApplication() {
        return application;
    }

    public Device getDevice() {
        return device;
    }

    public Network getNetwork() {
        return network;
    }

    public Os getOs() {
        return os;
    }

    public List<Session> getSessions() {
        return sessions;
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

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setOs(Os os) {
        this.os = os;
    }

    public void setSessions(List<Session> sessions) {
        this.sessions = sessions;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    /**
     * Falls back to Object's toString, which gives the class name and hash code, not the field
     * values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
