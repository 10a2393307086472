/*
 * Referrer callback that only returns the process-wide event manager singleton.
 */
package com.beltenia.rmcbfmplay

import referrer.ReferrerCallback
import services.EventManagerProvider
import services.api.EventManager

class ConsentConfigProvider : ReferrerCallback {
    override fun getEventManager(): EventManager {
        return EventManagerProvider.getInstance()
    }
}
