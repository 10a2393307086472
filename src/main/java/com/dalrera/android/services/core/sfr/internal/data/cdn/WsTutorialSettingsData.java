/*
 * Splits tutorial settings from JSON into a "mobile" WsTutorialSetData and a "tablet" one. Each is
 * returned as stored and is null when its key is absent, so callers check for null before reading
 * its lists.
 */
package com.dalrera.android.services.core.sfr.internal.data.cdn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsTutorialSettingsData {

    @SerializedName("mobile")
    @Expose
    private WsTutorialSetData mobile = null;

    @SerializedName(value = "tablet")
    @Expose
    private WsTutorialSetData tablet = null;

    public WsTutorialSettingsData() {
    }

    public WsTutorialSetData getMobile() {
        return mobile;
    }

    public WsTutorialSetData getTablet() {
        return tablet;
    }

    @Override
    public String toString() {
        return "";
    }
}
