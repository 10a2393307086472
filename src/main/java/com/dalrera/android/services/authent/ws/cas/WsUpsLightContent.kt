package com.dalrera.android.services.authent.ws.cas

import wn.BaseDao
import wn.SerializedName

/**
 * Each property keeps the JSON key from its SerializedName while the Kotlin name differs, so
 * renaming a property is harmless but changing the key breaks parsing. All fields default to null,
 * so absent keys leave nulls.
 */
data class WsUpsLightContent(@BaseDao @SerializedName("civilite") var civility: String? = null,
                             @BaseDao @SerializedName("prenom") var firstName: String? = null,
                             @BaseDao @SerializedName("nom") var lastName: String? = null,
                             @BaseDao @SerializedName("idAsc") var idAsc: String? = null,
                             @BaseDao @SerializedName("idOTT") var idOTT: String? = null,
                             @BaseDao @SerializedName("lignesFixes") var fixLineList: List<WsUpsLightLineFix>? = null,
                             @BaseDao @SerializedName("lignesMobiles") var mobileLineList: List<WsUpsLightLineMobile>? = null,
                             @BaseDao @SerializedName("logins") var loginList: List<String>? = null)
