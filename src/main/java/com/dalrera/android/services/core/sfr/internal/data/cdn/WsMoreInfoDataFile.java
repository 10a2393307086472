package com.dalrera.android.services.core.sfr.internal.data.cdn;

import eo.a_2;
import eo.c_2;

import java.util.List;

/**
 * One file entry in a more-info block, with its languages, version and default language.
 */
public class WsMoreInfoDataFile {

    @c_2(value = "language")
    @a_2
    public List<String> language = null;

    @c_2(value = "version")
    @a_2
    public String version = null;

    @c_2(value = "file")
    @a_2
    public String file;

    @c_2(value = "language_default")
    @a_2
    public String languageDefault;

    public WsMoreInfoDataFile() {
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
