package epg2

import com.google.gson.annotations.SerializedName

/**
 * An EPG db version POJO.
 */
data class EpgVersion(@SerializedName("dbVersion") val dbVersion: String,
                      @SerializedName("url") val url: String,
                      @SerializedName("urlImage") val urlImage: String?)
