/*
 * Describes one group of files read from JSON, keyed by a type string, with the files themselves
 * held as WsMoreInfoDataFile entries.
 */
package com.dalrera.android.services.core.sfr.internal.data.cdn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WsMoreInfoData {

    @SerializedName("type")
    @Expose
    public final String type;

    @SerializedName(value = "files")
    @Expose
    public List<WsMoreInfoDataFile> files = null;

    public WsMoreInfoData(String type) {
        // A null type becomes an empty string and any other is lower-cased, so "PDF" is stored as
        // "pdf".
        this.type = type != null ? type.toLowerCase() : "";
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
