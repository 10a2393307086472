/*
 * Holds a status entry: an id defaulting to 0, a StatusAction, an optional message and url, and a
 * count. toString returns an empty string.
 */
package com.dalrera.android.services.core.internal.data.db

import com.dalrera.android.services.common.api.data.StatusAction

data class StatusEntity(@JvmField var id: Int = 0,
                        @JvmField val action: StatusAction,
                        @JvmField val message: String?,
                        @JvmField val url: String?,
                        @JvmField val count: Int) {
    override fun toString(): String {
        return ""
    }
}
