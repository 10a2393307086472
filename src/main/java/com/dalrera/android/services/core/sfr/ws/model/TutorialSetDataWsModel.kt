package com.dalrera.android.services.core.sfr.ws.model

import wn.a_2
import wn.c_2

/**
 * Lists default to empty, so a payload without "imageListDark" yields no dark images rather than
 * null.
 */
class TutorialSetDataWsModel {

    @a_2
    @c_2("size")
    val size: List<String> = emptyList()

    @a_2
    @c_2("imageList")
    val imageList: List<TutorialDataWsModel> = emptyList()

    @a_2
    @c_2("imageListDark")
    val imageListDark: List<TutorialDataWsModel> = emptyList()

    override fun toString(): String {
        return ""
    }
}
