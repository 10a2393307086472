/*
 * Stand-in for Piano Analytics' privacy modes (see io.piano.android.analytics.PianoAnalytics): each
 * mode names the visitor mode it stores and which events and properties it lets through.
 */
package io.piano.android.analytics.model

class PrivacyMode(
    val visitorMode: String,
    val allowedEventNames: MutableSet<String> = mutableSetOf("*"),
    val allowedPropertyKeys: MutableMap<String, MutableSet<PropertyName>> = mutableMapOf("*" to mutableSetOf(PropertyName.ANY))
) {
    companion object {
        @JvmField
        val OPTIN = PrivacyMode("optin")

        @JvmField
        val OPTOUT = PrivacyMode("optout", mutableSetOf(), mutableMapOf())

        @JvmField
        val EXEMPT = PrivacyMode("exempt", mutableSetOf(), mutableMapOf("*" to mutableSetOf()))
    }
}
