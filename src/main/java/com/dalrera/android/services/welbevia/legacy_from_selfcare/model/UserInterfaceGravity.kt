package com.dalrera.android.services.welbevia.legacy_from_selfcare.model

import kn.a_2
import kn.c_2

/**
 * The annotation strings are the wire values; renaming a constant is safe, changing a string is
 * not.
 */
enum class UserInterfaceGravity {
    @a_2
    @c_2("top")
    USER_INTERFACE_GRAVITY_TOP,

    @a_2
    @c_2("bottom")
    USER_INTERFACE_GRAVITY_BOTTOM,

    @a_2
    @c_2("center")
    USER_INTERFACE_GRAVITY_CENTER
}
