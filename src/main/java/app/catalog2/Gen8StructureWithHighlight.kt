/*
 * Pairs a Structure with an optional highlight spot and that spot's contents, both defaulting to
 * null.
 */
package app.catalog2

import app.catalog.Spot
import app.catalog.Structure

data class Gen8StructureWithHighlight(
    val structure: Structure,
    val highlightSpot: Spot? = null,
    val highlightSpotContents: List<Any>? = null
)
