/*
 * Gathers settings through a chained Builder and, on build, passes them to
 * KeyLoader.checkSettings. Each setter stores its value and returns the same builder. build fails
 * unless application settings were given, then hands over the settings, the debug flag, the
 * database password map and the extra database locations.
 */
package com.dalrera.android.services.tools

import androidx.annotation.Keep
import app.keys.KeyLoader
import app.service2.ApplicationSettings

@Keep
object DalreraTools {

    private fun init(builder: Builder) {
        // The !! cannot fail here, because build, the only caller, throws first when the settings
        // are null.
        val dalreraApplicationSettings = builder.dalreraApplicationSettings!!
        KeyLoader.checkSettings(dalreraApplicationSettings, builder.isDebugInspectorsEnabled, builder.keyMap, builder.additionalDatabaseLocation)
    }

    @JvmStatic
    fun newBuilder(): Builder {
        return Builder()
    }

    @Keep
    class Builder {

        var dalreraApplicationSettings: ApplicationSettings? = null
        var isDebugInspectorsEnabled = false
        val keyMap = HashMap<String, CharArray>()
        var additionalDatabaseLocation: List<String>? = null

        @Keep
        fun addSQLCipherPassword(databaseName: String, password: CharArray): Builder {
            keyMap[databaseName] = password
            return this
        }

        fun dalreraApplicationSettings(dalreraApplicationSettings: ApplicationSettings) : Builder {
            this.dalreraApplicationSettings = dalreraApplicationSettings
            return this
        }

        @Keep
        fun build() {
            if (dalreraApplicationSettings == null) {
                throw IllegalStateException("DalreraApplicationSettings should be set")
            }
            init(this)
        }

        @Keep
        fun addDatabaseFile(additionalDatabaseLocation: List<String>?): Builder {
            this.additionalDatabaseLocation = additionalDatabaseLocation
            return this
        }


        @Keep
        fun enableDebugInspectors(): Builder {
            isDebugInspectorsEnabled = true
            return this
        }
    }
}
