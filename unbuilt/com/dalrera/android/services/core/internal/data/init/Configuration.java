/*
 * Named configuration entry from the init response, holding a name and a list of Content items.
 */
package com.dalrera.android.services.core.internal.data.init;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Configuration {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("content")
    private List<Content> content = null;

    public List<Content> getContent() {
        return content;
    }

    /**
     * Never returns null: a missing or null name becomes the empty string, so callers can compare
     * it directly.
     */
    public String getName() {
        return name != null? name : "";
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return ""; // log off
    }
}
