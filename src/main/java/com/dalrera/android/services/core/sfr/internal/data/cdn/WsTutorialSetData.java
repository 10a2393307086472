/*
 * Holds one device class's tutorial content from JSON: the list of sizes and the list of
 * WsTutorialData images. Both lists start empty, so a getter returns an empty list rather than
 * null when its key is missing and Gson used the no-argument constructor.
 */
package com.dalrera.android.services.core.sfr.internal.data.cdn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WsTutorialSetData {

    @SerializedName("size")
    @Expose
    private List<String> size = new ArrayList<>();

    @SerializedName("imageList")
    @Expose
    private List<WsTutorialData> imageList = new ArrayList<>();

    public WsTutorialSetData() {
    }

    public List<WsTutorialData> getImageList() {
        return imageList;
    }

    public List<String> getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "";
    }
}
