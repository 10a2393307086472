/* Stand-in for Piano Analytics' event (see io.piano.android.analytics.PianoAnalytics). */
package io.piano.android.analytics.model

class Event private constructor(val name: String, val properties: Set<Property>) {
    class Builder(private val name: String) {
        private val properties = linkedSetOf<Property>()

        fun properties(vararg properties: Property) = apply { this.properties += properties }

        fun build() = Event(name, properties.toSet())
    }
}
