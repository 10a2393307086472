/*
 * Plain holders for a parsed VMAP document and its ad breaks, ads and errors.
 */
package com.beltenia.rmcbfmplay.core.player.ads.exoima

/** A fetched VMAP document: its raw XML (handed on to the player) and what ImaAdPlayer parsed from it. */
data class VmapData(val xml: String, val adBreaks: List<VmapAdBreak>, val errors: List<VmapError>)

/** One vmap:AdBreak; VMAP marks the preroll with timeOffset "start" (or a zero time). */
data class VmapAdBreak(val timeOffset: String, val ads: List<VmapAd>) {
    /**
     * Example: "00:00:00.000" trims to empty and counts as preroll, while "00:00:10.000" keeps "1"
     * and doesn't.
     */
    val isPreroll: Boolean
        get() = timeOffset == "start" || timeOffset.trim('0', ':', '.').isEmpty()
}

/** One ad of a break, its Duration as "HH:mm:ss". */
data class VmapAd(val id: String?, val sequence: String?, val duration: String)

data class VmapError(val userError: String, val internalError: String, val errorDetails: String)
