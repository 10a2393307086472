package com.dalrera.android.services.core.sfr.internal.data.cdn;

import eo.a_2;
import eo.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * A tutorial image set for one device class; both lists start empty, not null.
 */
public class WsTutorialSetData {

    @c_2("size")
    @a_2
    private List<String> size = new ArrayList<>();

    @c_2("imageList")
    @a_2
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
