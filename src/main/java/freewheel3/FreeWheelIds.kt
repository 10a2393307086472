/*
 * Holds site section and video asset id maps for live and VOD, each with an optional default id.
 * hasAnyIds is true when at least one map is non-empty and ignores the defaults.
 */
package freewheel3

data class FreeWheelIds constructor(val liveSiteSectionIds: Map<String, String>,
                                    val defaultLiveSiteSectionId: String?,
                                    val vodSiteSectionIds: Map<String, String>,
                                    val defaultVodSiteSectionId: String?,
                                    val liveVideoAssetIds: Map<String, String>,
                                    val defaultLiveVideoAssetId: String?) {
    fun hasAnyIds() : Boolean {
        return liveSiteSectionIds.isNotEmpty() || vodSiteSectionIds.isNotEmpty() || liveVideoAssetIds.isNotEmpty()
    }
}
