package com.dalrera.android.tv.authent.ws.heimdall.model

import wn.c_2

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
        @c_2("civility")
        val civility: String? = null,

        @c_2("lastName")
        val lastName: String? = null,

        @c_2("firstName")
        val firstName: String? = null,

        @c_2("status")
        val status: String? = null,

        @c_2("siebelId")
        val siebelId: String? = null,

        @c_2("originalSiebelId")
        val originalSiebelId: String? = null,

        @c_2("procableId")
        val procableId: String? = null,

        @c_2("ascId")
        val ascId: String? = null,

        @c_2("logins")
        val logins: List<String>? = null,

        @c_2("suggestedLogins")
        val suggestedLogins: List<String>? = null,

        @c_2("ottId")
        val ottId: String? = null,

        @c_2("ott")
        val ott: HeimdallUserProfileOttWsModel? = null,

        @c_2("whiteLabel")
        val whiteLabel: HeimdallUserProfileWhiteLabelWsModel? = null,

        @c_2("landLines")
        val landLines: List<HeimdallUserProfileLandLineWsModel> = emptyList(),

        @c_2("mobileLines")
        val mobileLines: List<HeimdallUserProfileMobileLineWsModel> = emptyList(),

        @c_2("omtId")
        val omtId: String? = null,

        @c_2("omt")
        val omt: HeimdallUserProfileOmtWsModel? = null,

        @c_2("nexttvId")
        val nexttvId: String? = null,

        @c_2("nexttv")
        val nexttv: HeimdallUserProfileNextTvWsModel? = null
)
