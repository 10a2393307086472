/*
 * Supplies the app credentials to core services, with the key and id read from KeyLoader slots one
 * and zero.
 */
package com.beltenia.rmcbfmplay

import app.keys.KeyLoader
import services.core.setup.AppCredentials

class AppConfigStrings : AppCredentials {
    override fun applicationKey(): String {
        return KeyLoader.get(1)
    }

    override fun applicationId(): String {
        return KeyLoader.get(0)
    }
}
