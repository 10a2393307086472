/* Stand-in for Piano Analytics' event property (see io.piano.android.analytics.PianoAnalytics). */
package io.piano.android.analytics.model

class Property private constructor(val name: PropertyName, val value: Any, val forceType: Type?) {
    constructor(name: PropertyName, value: String, forceType: Type? = null) : this(name, value as Any, forceType)
    constructor(name: PropertyName, value: Array<String>) : this(name, value.toList(), null)
    constructor(name: PropertyName, value: Int) : this(name, value as Any, null)
    constructor(name: PropertyName, value: Long) : this(name, value as Any, null)
    constructor(name: PropertyName, value: Double) : this(name, value as Any, null)
    constructor(name: PropertyName, value: Boolean) : this(name, value as Any, null)

    enum class Type { STRING, INTEGER, FLOAT, BOOLEAN, DATE }
}
