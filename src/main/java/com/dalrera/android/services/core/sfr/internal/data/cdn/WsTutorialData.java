/*
 * Represents one tutorial image whose order, image reference and type come from JSON, while code
 * sets the id, size, version, downloaded bytes and downloaded flag. The numeric tutorial type is
 * derived from the type string, with 1 for foreground and 0 for anything else. setTutorialType
 * writes both the number and the matching string.
 */
package com.dalrera.android.services.core.sfr.internal.data.cdn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsTutorialData {

    private static final String TYPE_BACKGROUND = "background";

    private static final String TYPE_FOREGROUND = "foreground";

    @SerializedName("order")
    @Expose
    private Integer order;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("type")
    @Expose
    private String type;

    private long id;

    private String size;

    private String version;

    private int tutorialType;

    @SerializedName(value = "country")
    private String language;

    public byte[] bitmap;

    public boolean downloaded;

    public WsTutorialData() {
    }

    public byte[] getBitmap() {
        return bitmap;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLanguage() {
        return language;
    }

    public Integer getOrder() {
        return order;
    }

    public String getSize() {
        return size;
    }

    public int getTutorialType() {
        // Guards the switch, which would throw a NullPointerException on a null string.
        if (type == null) {
            return 0;
        }
        // Reads the type string, not the tutorialType field: "foreground" gives 1, and
        // "background" or any other value gives 0.
        switch (type) {
            case TYPE_FOREGROUND:
                return 1;
            case TYPE_BACKGROUND:
            default:
                return 0;
        }
    }

    public String getVersion() {
        return version;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setBitmap(byte[] bitmap) {
        this.bitmap = bitmap;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTutorialType(int tutorialType) {
        this.tutorialType = tutorialType;
        // Any value other than 1 maps to "background", so after setTutorialType(5) getTutorialType
        // returns 0.
        this.type = tutorialType == 1 ? TYPE_FOREGROUND : TYPE_BACKGROUND;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "";
    }
}
