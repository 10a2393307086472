package com.dalrera.android.services.core.sfr.internal.data.cdn;

import eo.a_2;
import eo.c_2;

import java.util.List;

/**
 * More-info lists per platform; each stays null when its key is absent from the payload.
 */
public class WsMoreInfoSettingsData {

    @c_2("mobile")
    @a_2
    private List<WsMoreInfoData> mobile = null;

    @c_2("tv")
    @a_2
    private List<WsMoreInfoData> tv = null;

    @c_2("huawei")
    @a_2
    private List<WsMoreInfoData> huawei = null;

    public WsMoreInfoSettingsData() {
    }

    public List<WsMoreInfoData> getMobile() {
        return mobile;
    }

    /**
     * Backed by the "huawei" key.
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
