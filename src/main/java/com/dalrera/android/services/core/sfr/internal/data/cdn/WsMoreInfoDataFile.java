/*
 * Carries one file entry from JSON: the file reference, an optional version, the list of languages
 * it covers and a fallback language from the "language_default" key. All fields are public and
 * stay null when their key is absent.
 */
package com.dalrera.android.services.core.sfr.internal.data.cdn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WsMoreInfoDataFile {

    @SerializedName(value = "language")
    @Expose
    public List<String> language = null;

    @SerializedName(value = "version")
    @Expose
    public String version = null;

    @SerializedName(value = "file")
    @Expose
    public String file;

    @SerializedName(value = "language_default")
    @Expose
    public String languageDefault;

    public WsMoreInfoDataFile() {
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
