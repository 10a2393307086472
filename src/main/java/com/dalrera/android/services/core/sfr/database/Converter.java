/*
 * Converts between a list of strings and its JSON text with Gson, building a fresh Gson on each
 * call and using a TypeToken so elements stay typed as String.
 */
package com.dalrera.android.services.core.sfr.database;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Converter {

    @SuppressWarnings("unused")
    public static List<String> getStringListFrom(String value) {
        return new GsonBuilder().create().fromJson(value, new TypeToken<List<String>>() {
        }.getType());
    }

    @SuppressWarnings("unused")
    public static String toSerializedStringList(List<String> value) {
        return new GsonBuilder().create().toJson(value, new TypeToken<List<String>>() {
        }.getType());
    }
}
