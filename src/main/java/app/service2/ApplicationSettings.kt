package app.service2

import android.content.Context
import executors.AppExecutors

/**
 * What the services the application starts share: its context, its executors and the splash
 * duration. Built once in the application's onCreate.
 */
class ApplicationSettings private constructor(
    val context: Context,
    val executors: AppExecutors,
    val splashDuration: Long
) {
    class Builder {
        private var context: Context? = null
        private var executors: AppExecutors? = null
        private var splashDuration = 0L

        fun context(context: Context) = apply { this.context = context.applicationContext ?: context }

        fun executors(executors: AppExecutors) = apply { this.executors = executors }

        fun splashDuration(millis: Long) = apply { splashDuration = millis }

        fun build() = ApplicationSettings(
            checkNotNull(context) { "context is required" },
            checkNotNull(executors) { "executors are required" },
            splashDuration
        )
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
