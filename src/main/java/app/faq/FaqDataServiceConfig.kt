/*
 * Settings for FAQ loading: version controls cache reuse, supportedStaticKeys filters static
 * entries, defaultEntries are the fallback.
 */
package app.faq

import app.faq2.FaqEntry

data class FaqDataServiceConfig(
    val packageName: String,
    val version: String,
    val consumer: Platform,
    val supportedStaticKeys: List<String>,
    val defaultEntries: List<FaqEntry>
) {
    enum class Platform(val value: String) {
        MOBILE("mobile"),
        TV("tv")
    }
}
