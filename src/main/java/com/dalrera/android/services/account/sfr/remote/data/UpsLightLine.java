package com.dalrera.android.services.account.sfr.remote.data;

import kn.Exported;
import kn.JsonKey;

/**
 * Common base for fixed and mobile lines; each subclass maps its own CSU key and picks which field
 * serves as the line number.
 */
public abstract class UpsLightLine {

    @Exported
    @JsonKey("profilPSW")
    private String profilPsw;

    @Exported
    @JsonKey("statutJoya")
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

    /**
     * Empty on purpose so that line data stays out of logs.
     */
    @Override
    public String toString() {
        return "";
    }
}
