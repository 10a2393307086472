package com.dalrera.android.services.authent.ws.cas

import kn.a_2
import kn.c_2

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

    @a_2
    @c_2("notificationMedia")
    var notificationMedia: String? = null

    /**
     * The sample shows the address masked except its last digits, e.g. "******0000"; the label
     * keeps the spelling "Adresse".
     */
    @a_2
    @c_2("notificationAdresse")
    var notificationAddress: String? = null

    override fun toString(): String {
        return ""
    }
}
