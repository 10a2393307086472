/*
 * Implements KeyValueStore over the preferences that PreferencesFactory returns, fetching them
 * again on every read and write.
 */
package preferences

import android.content.Context
import app.res2.PreferencesFactory

class SharedPreferencesStorage(private val context: Context) : KeyValueStore {

	override fun getString(key: String, defaultValue: String?): String? {
		return PreferencesFactory.getPreferences(context).getString(key, defaultValue)
	}

	override fun putString(key: String, value: String?) {
		PreferencesFactory.getPreferences(context).edit().apply {
			putString(key, value)
			// With no lambda, this resolves to the editor's own apply, not Kotlin's scope
			// function.
			apply()
		}
	}
}
