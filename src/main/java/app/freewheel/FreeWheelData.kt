/*
 * Collects FreeWheel ad parameters for a video and turns them into a cast model. Callers set the
 * ids and duration and add multi-valued key-values through addValue; toCastModel flattens these
 * into a query-style string and returns null when a required piece is missing.
 */
package app.freewheel

import com.beltenia.rmcbfmplay.core.model.cast.CastFreeWheelModel
import com.beltenia.rmcbfmplay.core.model.cast.CastGlobalParams

data class FreeWheelData(
    var fwSiteSectionId: String = "",
    var pvrn: Int = 0,
    var fwVideoAssetId: String = "",
    var vprn: Int = 0,
    var videoDuration: Double = 0.0,
    var freeWheelKeyValuesMap: MutableMap<String, MutableList<String>> = mutableMapOf()
) {

    /**
     * Utility function to add (key,value) to freeWheelKeyValuesMap, takes into account
     * any sequence of values.
     */
    fun addValue(key: String, value: String) {
        // Every value added for a key is kept, duplicates included.
        val list = freeWheelKeyValuesMap[key]
        if (list != null) {
            list.add(value)
        } else {
            freeWheelKeyValuesMap[key] = mutableListOf(value)
        }
    }

    fun formatPair(key: String, value: String, addPrefix: Boolean): String {
        var prefix = ""
        if (addPrefix) {
            prefix = "&"
        }
        // A pair with an empty key or value gives an empty string and is skipped; the & is added
        // only when text already comes before it.
        return if (key.isNotEmpty() && value.isNotEmpty()) "$prefix$key=$value" else ""
    }

    companion object {}

    fun toCastModel(networkId: String, playerProfile: String, adId: String?, isContentSession: Boolean): CastFreeWheelModel? {

        var freeWheelKeyValuesStr = ""
        // For {a=[1,2], b=[3]} this builds a=1&a=2&b=3.
        freeWheelKeyValuesMap.forEach { (key, valuesList) ->
            valuesList.forEach { value ->
                freeWheelKeyValuesStr += formatPair(key, value, freeWheelKeyValuesStr.isNotEmpty())
            }
        }

        // A blank id or the all-zero id counts as no id, so no aaid pair is added.
        val adIdString = if (adId.isNullOrBlank() || adId == "00000000-0000-0000-0000-000000000000") {
            null
        } else {
            adId
        }
        adIdString?.let {
            freeWheelKeyValuesStr += formatPair("_fw_vcid2", "aaid:$it", freeWheelKeyValuesStr.isNotEmpty())
        }

        // This runs after the aaid pair is added, so an ad id alone is enough to pass the
        // key-values check.
        if (fwSiteSectionId.isEmpty() ||
            fwVideoAssetId.isEmpty() ||
            videoDuration == 0.0 ||
            freeWheelKeyValuesStr.isEmpty()
        ) {
            return null
        }

        // For section x this gives x-castnopreroll in a content session and x-cast otherwise.
        val globalParams = CastGlobalParams(
            networkId,
            playerProfile,
            "$fwSiteSectionId${if (isContentSession) "-castnopreroll" else "-cast"}",
            fwVideoAssetId,
            videoDuration.toString()
        )

        return CastFreeWheelModel(
            globalParams,
            freeWheelKeyValuesStr
        )
    }

    override fun toString(): String {
        return "FreeWheelData(fwSiteSectionId=$fwSiteSectionId, pvrn=$pvrn, fwVideoAssetId=$fwVideoAssetId, " +
            "vprn=$vprn, videoDuration=$videoDuration, freeWheelKeyValuesMap=$freeWheelKeyValuesMap)"
    }
}
