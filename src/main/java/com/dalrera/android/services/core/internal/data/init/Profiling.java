/*
 * Holds four text values read from a JSON object by Gson, one per key of the same name, and
 * exposes each through a getter and setter. No value is parsed or checked here: updateDate stays a
 * raw string, and every field is null until it is set or filled from JSON.
 */
package com.dalrera.android.services.core.internal.data.init;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Profiling {

    @SerializedName("environment")
    @Expose
    private String environment;

    @SerializedName("profile")
    @Expose
    private String profile;

    @SerializedName("operator")
    @Expose
    private String operator;

    @SerializedName("updateDate")
    @Expose
    private String updateDate;

    public String getEnvironment() {
        return environment;
    }

    public String getOperator() {
        return operator;
    }

    public String getProfile() {
        return profile;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public String toString() {
        return "";
    }
}
