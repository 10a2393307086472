package app.service2

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings store: values by category (one preferences file each) and key.
 */
object ServiceLocator {

    @JvmStatic
    fun getService(context: Context): Store = Store(context.applicationContext ?: context)

    class Store(private val context: Context) {
        private fun prefs(category: String): SharedPreferences =
            context.getSharedPreferences(category, Context.MODE_PRIVATE)

        fun getString(category: String, key: String, default: String?): String? = prefs(category).getString(key, default)

        fun putString(category: String, key: String, value: String?) = prefs(category).edit().putString(key, value).apply()

        fun getBoolean(category: String, key: String, default: Boolean): Boolean = prefs(category).getBoolean(key, default)

        fun putBoolean(category: String, key: String, value: Boolean) = prefs(category).edit().putBoolean(key, value).apply()

        fun getInt(category: String, key: String, default: Int): Int = prefs(category).getInt(key, default)

        fun putInt(category: String, key: String, value: Int) = prefs(category).edit().putInt(key, value).apply()

        fun getLong(category: String, key: String, default: Long): Long = prefs(category).getLong(key, default)

        fun putLong(category: String, key: String, value: Long) = prefs(category).edit().putLong(key, value).apply()

        fun remove(category: String, key: String) = prefs(category).edit().remove(key).apply()
    }
}
