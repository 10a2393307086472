/*
 * Holds one custom data item: its key, its value as a string, and a tag for its type.
 */
package com.dalrera.android.services.core.internal.data.db

data class CustomDataEntity(
        val type: CustomDataType,
        val key: String,
        val value: String
)
