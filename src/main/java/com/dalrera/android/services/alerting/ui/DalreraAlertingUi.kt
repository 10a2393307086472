/*
 * Keeps one process-wide UI instance, which the builder creates. The builder's setters return the
 * same builder for chaining, and build requires Alerting to be initialized first.
 */
package com.dalrera.android.services.alerting.ui

import androidx.annotation.Keep

import app.alerting.Alerting

import com.dalrera.android.services.common.ui.api.HttpAuthorizedHostProvider

/**
 * Instance of [DalreraAlertingUi], set with [DalreraAlertingUi.setInstance] when built
 * */

@Keep
class DalreraAlertingUi {

    @Keep
    class Builder {

        @Keep
        fun hostProvider(hostProvider: HttpAuthorizedHostProvider?): Builder {
            return this
        }

        @Keep
        fun urlInterceptor(scheme: String, host: String): Builder {
            return this
        }

        @Keep
        fun build() {
            // If Alerting is not initialized, the failure is rethrown before setInstance, so no
            // instance is stored.
            try {
                Alerting.requireInstance()
            } catch (_: IllegalStateException) {
                throw IllegalStateException("")
            }
            setInstance(DalreraAlertingUi())
        }
    }

    companion object {

        @Keep
        fun newBuilder(): Builder {
            return Builder()
        }

        private var dalreraAlertingUiInstance: DalreraAlertingUi? = null

        /**
         * Passing null clears the stored instance.
         */
        fun setInstance(instance: DalreraAlertingUi?) {
            dalreraAlertingUiInstance = instance
        }

        private val LOGGER = org.slf4j.LoggerFactory.getLogger(DalreraAlertingUi::class.java)
    }
}
