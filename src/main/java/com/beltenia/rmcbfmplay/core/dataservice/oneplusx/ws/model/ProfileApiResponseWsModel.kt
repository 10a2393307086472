/*
 * Gson model mapping the short JSON keys s and t to nullable segment-id and target-id lists.
 */
package com.beltenia.rmcbfmplay.core.dataservice.oneplusx.ws.model

import com.google.gson.annotations.SerializedName

data class ProfileApiResponseWsModel (

    @SerializedName("s")
    var segmentIds : List<String>? = null,

    @SerializedName("t")
    var targetIds : List<String>? = null



)
