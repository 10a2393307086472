package com.dalrera.android.services.core.sfr.ws.model

import wn.a_2
import wn.c_2

/**
 * Either device set may be absent and stay null; the setters are private, so only deserialization
 * fills them.
 */
class TutorialSettingsDataWsModel {

    @a_2
    @c_2("mobile")
    var mobile: TutorialSetDataWsModel? = null
        private set

    @a_2
    @c_2("tablet")
    var tablet: TutorialSetDataWsModel? = null
        private set

    override fun toString(): String {
        return ""
    }
}
