package app.keys

import app.service2.ApplicationSettings
import m10.z_2

object KeyLoader {

    @JvmStatic
    fun defaultIfNull(builder: z_2.a_2?): z_2.a_2 {
        return builder ?: z_2.a_2()
    }

    @JvmStatic
    fun checkSettings(dalreraApplicationSettings: ApplicationSettings, canClearCache: Boolean, keyMap: HashMap<String, String>, cachedFeatures: List<*>?) {
        // Does nothing.
    }
}
