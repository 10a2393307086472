/*
 * Groups WsMoreInfoData lists per platform as read from JSON, with one list each for the "mobile",
 * "tv" and "huawei" keys. Each getter returns the stored list as is, so it is null when its key
 * was absent.
 */
package com.dalrera.android.services.core.sfr.internal.data.cdn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WsMoreInfoSettingsData {

    @SerializedName("mobile")
    @Expose
    private List<WsMoreInfoData> mobile = null;

    @SerializedName("tv")
    @Expose
    private List<WsMoreInfoData> tv = null;

    @SerializedName("huawei")
    @Expose
    private List<WsMoreInfoData> huawei = null;

    public WsMoreInfoSettingsData() {
    }

    public List<WsMoreInfoData> getMobile() {
        return mobile;
    }

    /**
     * Backed by the "huawei" JSON key, not by a key named after the method.
     */
    public List<WsMoreInfoData> getMobileHms() {
        return huawei;
    }

    public List<WsMoreInfoData> getTv() {
        return tv;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
