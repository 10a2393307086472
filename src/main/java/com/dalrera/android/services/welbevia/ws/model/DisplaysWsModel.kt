/*
 * Gson-mapped record of how one message was shown: its id, whether it was closed for good or by
 * the user, the date, launch and version when it was displayed, and how often it was displayed.
 */
package com.dalrera.android.services.welbevia.ws.model

import com.google.gson.annotations.SerializedName

internal data class DisplaysWsModel(
    @SerializedName("id")
    val id: String,

    @SerializedName("closedForever")
    val closedForever: Boolean,
    @SerializedName("closedByUser")
    val closedByUser: Boolean,
    @SerializedName("displayedAtDate")
    val displayedAtDate: String,
    @SerializedName("displayedAtLaunch")
    val displayedAtLaunch: Int,
    @SerializedName("displayedAtVersion")
    val displayedAtVersion: String,
    @SerializedName("displayedCount")
    val displayedCount: Int
)
