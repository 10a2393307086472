package com.dalrera.android.services.core.sfr.internal.data.cdn;

import eo.a_2;
import eo.c_2;

import java.util.List;

public class WsMoreInfoData {

    @c_2("type")
    @a_2
    public final String type;

    @c_2(value = "files")
    @a_2
    public List<WsMoreInfoDataFile> files = null;

    public WsMoreInfoData(String type) {
        // Lowercased so type comparisons ignore case; null becomes an empty string.
        this.type = type != null ? type.toLowerCase() : "";
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
