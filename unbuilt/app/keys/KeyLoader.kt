package app.keys

import app.service2.ApplicationSettings
import okhttp3.OkHttpClient

object KeyLoader {

    @JvmStatic
    fun defaultIfNull(builder: OkHttpClient.Builder?): OkHttpClient.Builder {
        return builder ?: OkHttpClient.Builder()
    }

    @JvmStatic
    fun checkSettings(dalreraApplicationSettings: ApplicationSettings, canClearCache: Boolean, keyMap: HashMap<String, String>, cachedFeatures: List<*>?) {
        // Does nothing.
    }
}
