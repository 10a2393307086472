package com.dalrera.android.services.core.sfr.internal.data.cdn;

import eo.a_2;
import eo.c_2;

/**
 * Tutorial sets per device class; each stays null when its key is missing from the payload.
 */
public class WsTutorialSettingsData {

    @c_2("mobile")
    @a_2
    private WsTutorialSetData mobile = null;

    @c_2(value = "tablet")
    @a_2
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
