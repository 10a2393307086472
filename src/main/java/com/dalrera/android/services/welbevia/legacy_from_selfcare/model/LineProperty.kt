/*
 * Gson-mapped, Serializable property of a line profile: a name plus an optional list of option
 * strings.
 */
package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Une propriété d'un profil de ligne
 * Ne pas modifier
 */
class LineProperty : java.io.Serializable {

    /**
     * Stays null when the JSON has no "options" key.
     */
    @SerializedName("options")
    @Expose
    var options: ArrayList<String>? = null

    @SerializedName("name")
    @Expose
    var name: String = ""

    override fun toString(): String {
        return ""
    }
}
