/*
 * Builds a tracking value by calling the provider once and formatting the template only when the
 * provider returns non-null.
 */
package tracking

import android.content.res.Resources

/** Fills a tracking template's %s with the provided value; null when there is no value. */
object TrackingTemplates {
    fun format(resources: Resources, template: String, valueProvider: () -> String?): Any? =
        valueProvider()?.let { String.format(template, it) }
}
