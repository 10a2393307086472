package epg2

import json.SerializedName

/**
 * An EPG db version POJO.
 */
data class EpgVersion(@SerializedName("dbVersion") val dbVersion: String,
                      @SerializedName("url") val url: String,
                      @SerializedName("urlImage") val urlImage: String?)
