package inapp

import app.error.HttpErrorPolicy

/**
 * code defaults to null, so an empty message with no code yields an empty value.
 */
data class WelbeViaError(val message: String?, val code: String? = null) : HttpErrorPolicy {
    // An empty message falls back to the code; a missing message yields an empty value.
    override fun toErrorValue(): String {
        return message?.let { msg -> msg.takeIf { it.isNotEmpty() } ?: code }.orEmpty()
    }

    /**
     * Always true for every in-app message error.
     */
    override fun includeHttpError(): Boolean = true
}
