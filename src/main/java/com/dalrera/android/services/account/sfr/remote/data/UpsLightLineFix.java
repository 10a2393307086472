/*
 * Fixed-line record read by Gson. It adds its own fields to the shared base and answers the base's
 * abstract getters from its typeCSU and ndi values.
 */
package com.dalrera.android.services.account.sfr.remote.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpsLightLineFix extends UpsLightLine {


    /**
     * Read from "typeCSU", while the mobile subclass reads "statutCSU", so getCsuStatus hides this
     * key difference from callers.
     */
    @Expose
    @SerializedName("typeCSU")
    private String csuStatus;

    @Expose
    @SerializedName("ndi")
    private String ndi;

    @Expose
    @SerializedName("idNC")
    private String idNc;

    @Expose
    @SerializedName("gamme")
    private String gamme;

    @Expose
    @SerializedName("crmid")
    private String crmId;

    /**
     * Boxed Boolean, null when the key is absent, so unboxing it without a check throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("isNumericable")
    private Boolean isNumericable;

    public String getCrmId() {
        return crmId;
    }

    @Override
    public String getCsuStatus() {
        return csuStatus;
    }

    public String getGamme() {
        return gamme;
    }

    public String getIdNc() {
        return idNc;
    }

    public String getNdi() {
        return ndi;
    }

    /**
     * The number of a fixed line is its ndi value, the same reference getNdi returns.
     */
    @Override
    public String getNumber() {
        return ndi;
    }

    public Boolean getNumericable() {
        return isNumericable;
    }

    public void setCrmId(String crmId) {
        this.crmId = crmId;
    }

    public void setCsuStatus(String csuStatus) {
        this.csuStatus = csuStatus;
    }

    public void setGamme(String gamme) {
        this.gamme = gamme;
    }

    public void setIdNc(String idNc) {
        this.idNc = idNc;
    }

    public void setNdi(String ndi) {
        this.ndi = ndi;
    }

    public void setNumericable(Boolean numericable) {
        isNumericable = numericable;
    }

    @Override
    public String toString() {
        return "";
    }
}
