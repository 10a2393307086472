/*
 * Holds one analytics event: a required type and item URI, optional profile fields fixed at
 * construction, and mutable content tags that can be set afterwards.
 */
package app.analytics2

data class AnalyticsEvent(
    val eventType: String,
    val itemUri: String,
    val gender: Gender? = null,
    val dateOfBirth: String? = null,
    val zipCode: String? = null,
    var keywords: String? = null,
    var theme: String? = null,
    var nature: String? = null,
    var show: String? = null,
    var episode: String? = null,
) {
    /**
     * Overrides the data-class default, so the printed label differs from the class name.
     */
    override fun toString(): String {
        return "OneplusXEvent(eventType=$eventType, itemUri=$itemUri, gender=$gender, dateOfBirth=$dateOfBirth, " +
            "zipCode=$zipCode, keywords=$keywords, theme=$theme, nature=$nature, show=$show, episode=$episode)"
    }
}
