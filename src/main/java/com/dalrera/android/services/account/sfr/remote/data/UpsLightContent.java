/*
 * Gson-mapped account record with civility, first and last name, the idAsc and idOTT strings, and
 * lists of fixed lines, mobile lines and logins. @SerializedName binds each field to its JSON key,
 * and @Expose keeps the field when Gson is set to skip unannotated fields. The class only stores
 * values: getters hand back the stored references, and setters replace them.
 */
package com.dalrera.android.services.account.sfr.remote.data;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpsLightContent {

    @Expose
    @SerializedName("prenom")
    private String firstName;

    @Expose
    @SerializedName("civilite")
    private String civility;

    @Expose
    @SerializedName("nom")
    private String lastName;

    @Expose
    @SerializedName("idAsc")
    private String idAsc;

    @Expose
    @SerializedName("idOTT")
    private String idOTT;

    /**
     * Stays null when the JSON has no such key, so callers must null-check before iterating; the
     * same holds for the two lists below.
     */
    @Expose
    @SerializedName("lignesFixes")
    private List<UpsLightLineFix> fixLineList = null;

    @Expose
    @SerializedName("lignesMobiles")
    private List<UpsLightLineMobile> mobileLineList = null;

    @Expose
    @SerializedName("logins")
    private List<String> loginList = null;

    public String getCivility() {
        return civility;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Returns the field itself, so adding to the returned list changes this object's content.
     */
    public List<UpsLightLineFix> getFixLineList() {
        return fixLineList;
    }

    public String getIdAsc() {
        return idAsc;
    }

    public String getIdOTT() {
        return idOTT;
    }

    public String getLastName() {
        return lastName;
    }

    public List<String> getLoginList() {
        return loginList;
    }

    public List<UpsLightLineMobile> getMobileLineList() {
        return mobileLineList;
    }

    public void setCivility(String civility) {
        this.civility = civility;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFixLineList(List<UpsLightLineFix> fixLineList) {
        this.fixLineList = fixLineList;
    }

    public void setIdAsc(String idAsc) {
        this.idAsc = idAsc;
    }

    public void setIdOTT(String idOTT) {
        this.idOTT = idOTT;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLoginList(List<String> loginList) {
        this.loginList = loginList;
    }

    public void setMobileLineList(List<UpsLightLineMobile> mobileLinesList) {
        this.mobileLineList = mobileLinesList;
    }

    @Override
    public String toString() {
        return "";
    }
}
