package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import kn.a_2
import kn.c_2

/**
 * Selects which group of UserInterface fields applies, popup fields or banner fields.
 */
enum class UserInterfaceType {
    @a_2
    @c_2("popup")
    USER_INTERFACE_POPUP,

    @a_2
    @c_2("banner")
    USER_INTERFACE_BANNER,

    @a_2
    @c_2("custom")
    USER_INTERFACE_CUSTOM
}
