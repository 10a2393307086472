/*
 * Two contents with the same id therefore share one favourite key.
 */
package app.display

import app.catalog.Content

/** The key a content's favourite state is stored under: its own id. */
object ContentKeys {
    fun keyFor(content: Content): String = content.id
}
