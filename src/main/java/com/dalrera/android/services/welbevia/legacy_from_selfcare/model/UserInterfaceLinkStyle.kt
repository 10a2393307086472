package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import kn.a_2
import kn.c_2

/**
 * Only "primary" and "secondary" map to a constant; other values leave the field null.
 */
enum class UserInterfaceLinkStyle {
    @a_2
    @c_2("primary")
    USER_INTERFACE_LINK_STYLE_PRIMARY,

    @a_2
    @c_2("secondary")
    USER_INTERFACE_LINK_STYLE_SECONDARY
}
