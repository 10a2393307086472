package com.dalrera.android.services.core.internal.data.init;

import eo.a_2;
import eo.c_2;

/**
 * Profiling state mapped from the JSON keys environment, profile, operator and updateDate.
 */
public class Profiling {

    @c_2("environment")
    @a_2
    private String environment;

    @c_2("profile")
    @a_2
    private String profile;

    @c_2("operator")
    @a_2
    private String operator;

    /**
     * Kept as the raw string from the payload; no date parsing happens here.
     */
    @c_2("updateDate")
    @a_2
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
