/*
 * Declares a suspending lookup of stored custom data rows by their type, returning its result
 * through a Kotlin continuation.
 */
package com.dalrera.android.services.core.database;

import com.dalrera.android.services.core.internal.data.db.CustomDataType;

public interface CustomDataDao {

    Object findByType(CustomDataType type, kotlin.coroutines.Continuation continuation);
}
