/*
 * Immutable data wrapper around one SpliceInfoSection, which may be null.
 */
package app.splice

import ads.scte35.SpliceInfoSection

data class Signal(
    val spliceInfoSection: SpliceInfoSection?
)
