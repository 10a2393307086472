package com.dalrera.android.services.account.sfr.remote.data;

import kn.Exported;
import kn.JsonKey;

/**
 * Mobile line; its CSU status is read from "statutCSU".
 */
public class UpsLightLineMobile extends UpsLightLine {

    @Exported
    @JsonKey("statutCSU")
    private String csuStatus;

    @Exported
    @JsonKey("msisdn")
    private String msisdn;

    @Exported
    @JsonKey("segment")
    private String segment;

    @Override
    public String getCsuStatus() {
        return csuStatus;
    }

    public String getMsisdn() {
        return msisdn;
    }

    /**
     * The mobile line's number is the msisdn, the same value getMsisdn returns.
     */
    @Override
    public String getNumber() {
        return msisdn;
    }

    public String getSegment() {
        return segment;
    }

    public void setCsuStatus(String csuStatus) {
        this.csuStatus = csuStatus;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    @Override
    public String toString() {
        return "";
    }
}
