package com.dalrera.android.tv.authent.ws.heimdall.model

import com.google.gson.annotations.SerializedName

/**
 * Objet permettant la récupération des données d'un utilisateur
 *
 * @param civility : Civilité
 * @param firstName : Prénom
 * @param lastName : Nom de famille
 * @param status : Statut de l'utilisateur
 * @param siebelId : Identifiant siebel "Courant"
 * @param originalSiebelId : Identifiant siebel "Original"
 * @param procableId : Identifiant procable de l'utilisateur
 * @param ascId : Identifiant ASC
 * @param logins : Liste des logins de l'utilisateur
 * @param suggestedLogins : Les logins suggérés à l'utilisateur
 * @param ottId : Identifiant "Ott"
 * @param ott : Données de l'offre "Ott"
 * @param whiteLabel : Données de l'offre "WhiteLabel"
 * @param landLines : La liste des lignes fixes "landLines"
 * @param mobileLines : La liste des lignes mobiles "mobileLines"
 * @param omtId : Identifiant "Omt"
 * @param omt : Données de l'offre "Omt"
 * @param nexttvId : Identifiant "Next TV"
 * @param nexttv : Données de l'offre "Next TV"
 */
data class HeimdallUserProfilesWsModel(
        @SerializedName("civility")
        val civility: String? = null,

        @SerializedName("lastName")
        val lastName: String? = null,

        @SerializedName("firstName")
        val firstName: String? = null,

        @SerializedName("status")
        val status: String? = null,

        @SerializedName("siebelId")
        val siebelId: String? = null,

        @SerializedName("originalSiebelId")
        val originalSiebelId: String? = null,

        @SerializedName("procableId")
        val procableId: String? = null,

        @SerializedName("ascId")
        val ascId: String? = null,

        @SerializedName("logins")
        val logins: List<String>? = null,

        @SerializedName("suggestedLogins")
        val suggestedLogins: List<String>? = null,

        @SerializedName("ottId")
        val ottId: String? = null,

        @SerializedName("ott")
        val ott: HeimdallUserProfileOttWsModel? = null,

        @SerializedName("whiteLabel")
        val whiteLabel: HeimdallUserProfileWhiteLabelWsModel? = null,

        @SerializedName("landLines")
        val landLines: List<HeimdallUserProfileLandLineWsModel> = emptyList(),

        @SerializedName("mobileLines")
        val mobileLines: List<HeimdallUserProfileMobileLineWsModel> = emptyList(),

        @SerializedName("omtId")
        val omtId: String? = null,

        @SerializedName("omt")
        val omt: HeimdallUserProfileOmtWsModel? = null,

        @SerializedName("nexttvId")
        val nexttvId: String? = null,

        @SerializedName("nexttv")
        val nexttv: HeimdallUserProfileNextTvWsModel? = null
)
