/*
 * Gives Gson the full List<String> type, which erasure hides at runtime.
 */
package com.dalrera.android.tv.authent.database.converter

import com.google.gson.reflect.TypeToken

internal class StringListTypeToken : TypeToken<List<String>>()
