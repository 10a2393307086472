package com.dalrera.android.services.core.sfr.ws.model

import wn.a_2
import wn.c_2

/**
 * Defaults let an entry missing "order", "image" or "type" still build, with order 0 and empty
 * strings.
 */
class TutorialDataWsModel(
    @a_2
    @c_2("order")
    var order: Int = 0,

    @a_2
    @c_2("image")
    var image: String = "",

    @a_2
    @c_2("type")
    var type: String = ""
) {

    companion object {
        private const val TYPE_FOREGROUND = "foreground"
        private const val TYPE_BACKGROUND = "background"
    }

    /**
     * Maps the type string to 1 for foreground and 0 for anything else, so background, empty or
     * unknown types all give 0.
     */
    fun getTutorialType(): Int {
        return when (type) {
            TYPE_FOREGROUND -> 1
            TYPE_BACKGROUND -> 0
            else -> 0
        }
    }

    override fun toString(): String {
        return ""
    }
}
