/*
 * Holds one account record that Gson reads from JSON, with lists of WsUpsLightLineFix and
 * WsUpsLightLineMobile entries nested under it.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WsUpsLightContent(@Expose @SerializedName("civilite") var civility: String? = null,
                             @Expose @SerializedName("prenom") var firstName: String? = null,
                             @Expose @SerializedName("nom") var lastName: String? = null,
                             @Expose @SerializedName("idAsc") var idAsc: String? = null,
                             @Expose @SerializedName("idOTT") var idOTT: String? = null,
                             @Expose @SerializedName("lignesFixes") var fixLineList: List<WsUpsLightLineFix>? = null,
                             @Expose @SerializedName("lignesMobiles") var mobileLineList: List<WsUpsLightLineMobile>? = null,
                             @Expose @SerializedName("logins") var loginList: List<String>? = null)
