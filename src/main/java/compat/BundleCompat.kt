/*
 * Gives typed Bundle reads that pass the class to the typed getters on API 33 and later, and use
 * the older untyped getters before that. Each returns null when nothing matching is stored under
 * the key.
 */
package compat

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import java.io.Serializable

fun <T : Parcelable> Bundle.getParcelableArrayList(
    key: String,
    clazz: Class<T>
): java.util.ArrayList<T>? {
    // Inside the extension, the two-argument call resolves to Bundle's own member, since members
    // take precedence over extensions, so it does not recurse.
    return if (Build.VERSION.SDK_INT >= 33) {
        getParcelableArrayList(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getParcelableArrayList(key)
    }
}

fun <T : Parcelable> Bundle.getParcelable(key: String, clazz: Class<T>): T? {
    return if (Build.VERSION.SDK_INT >= 33) {
        getParcelable(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getParcelable<T>(key)
    }
}

fun <T : Serializable> Bundle.getSerializable(key: String, clazz: Class<T>): T? {
    return if (Build.VERSION.SDK_INT >= 33) {
        getSerializable(key, clazz)
    } else {
        // Before API 33, clazz is not used; T is erased, so the cast does not check the element
        // type.
        @Suppress("DEPRECATION")
        getSerializable(key) as? T
    }
}

fun <T : Parcelable> Bundle.getSparseParcelableArray(
    key: String,
    clazz: Class<T>
): SparseArray<T>? {
    return if (Build.VERSION.SDK_INT >= 33) {
        getSparseParcelableArray(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getSparseParcelableArray(key)
    }
}
