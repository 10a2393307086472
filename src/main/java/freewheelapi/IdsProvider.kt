/*
 * Cache control (invalidate, refreshIds) plus lookups that turn a play url part into a FreeWheel
 * id; getDefaultAssetId needs no url.
 */
package freewheelapi

/**
 * The FreeWheel site section and video asset ids by play url, kept a day (freewheel.FreeWheelIdsProvider);
 * the FreeWheel ad requests read them.
 */
interface IdsProvider {
    fun invalidate()
    fun refreshIds()
    fun getStreamId(urlPart: String, isHub: Boolean?): String
    fun getLiveVideoAssetId(urlPartCms: String): String
    fun getVodSiteSectionId(urlPartCms: String): String
    fun getDefaultAssetId(): String
}
