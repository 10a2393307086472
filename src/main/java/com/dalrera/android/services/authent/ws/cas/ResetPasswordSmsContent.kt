/*
 * Maps the notification object of an SMS reset reply; only media and delivery address are kept,
 * and Gson skips other keys such as codeRetour.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
{
   "notification":{
      "codeRetour":"SFR-00000",
      "libelleRetour":"Request successfully processed",
      "notificationAdresse":"******0000",
      "notificationMedia":"SMS"
   }
}
(200)
*/
class ResetPasswordSmsContent {

    @Expose
    @SerializedName("notificationMedia")
    var notificationMedia: String? = null

    /**
     * Read from the key notificationAdresse.
     */
    @Expose
    @SerializedName("notificationAdresse")
    var notificationAddress: String? = null

    override fun toString(): String {
        return ""
    }
}
