/*
 * Base for fixed and mobile line records that holds the two Gson-mapped fields both share, while
 * getCsuStatus and getNumber stay abstract so each subclass maps them to its own JSON keys.
 */
package com.dalrera.android.services.account.sfr.remote.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class UpsLightLine {

    @Expose
    @SerializedName("profilPSW")
    private String profilPsw;

    @Expose
    @SerializedName("statutJoya")
    private String joyaStatus;

    public String getJoyaStatus() {
        return joyaStatus;
    }

    public String getProfilPsw() {
        return profilPsw;
    }

    public void setJoyaStatus(String joyaStatus) {
        this.joyaStatus = joyaStatus;
    }

    public void setProfilPsw(String profilPsw) {
        this.profilPsw = profilPsw;
    }

    public abstract String getCsuStatus();
    public abstract String getNumber();

    @Override
    public String toString() {
        return "";
    }
}
