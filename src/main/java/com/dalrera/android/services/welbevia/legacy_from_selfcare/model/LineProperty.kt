package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import java.util.ArrayList

import kn.a_2
import kn.c_2

/**
 * Une propriété d'un profil de ligne
 * Ne pas modifier
 */
class LineProperty : java.io.Serializable {

    @c_2("options")
    @a_2
    var options: ArrayList<String>? = null

    /**
     * Defaults to an empty string, so code reading it never sees null.
     */
    @c_2("name")
    @a_2
    var name: String = ""

    /**
     * Always returns an empty string, so logging this object shows none of its fields.
     */
    override fun toString(): String {
        return ""
    }
}
