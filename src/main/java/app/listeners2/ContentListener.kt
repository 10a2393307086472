/*
 * Receives content; only onContent is required, and shouldSkip defaults to false.
 */
package app.listeners2

import app.catalog.Content

interface ContentListener {
    fun onResult(result: Int) {}
    fun onContent(content: Content)
    fun shouldSkip(content: Content): Boolean = false
}
