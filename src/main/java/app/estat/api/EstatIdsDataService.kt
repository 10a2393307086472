/*
 * Each getter takes a play url and returns one kind of eStat id, live or Store, always as a
 * non-null String; clearCache and refreshIds act on the whole set of ids held.
 */
package app.estat.api

/**
 * The eStat ids of the live channels and of the Store (replay) streams, by play url, kept a day
 * (app.estat.EstatIdsRepository); the eStat tracker reads them for each playback.
 */
interface EstatIdsDataService {
    fun clearCache()
    fun refreshIds()
    fun getMediaChannelId(playUrl: String): String
    fun getSerialId(playUrl: String): String
    fun getStoreMediaChannelId(playUrl: String): String
    fun getStoreSerialId(playUrl: String): String
    fun getVideoChannelId(playUrl: String): String
    fun getStoreVideoChannelId(playUrl: String): String
}
