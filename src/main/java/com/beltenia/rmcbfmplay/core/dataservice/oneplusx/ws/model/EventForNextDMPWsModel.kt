/*
 * Gson-mapped event record whose SerializedName keys set the JSON names; several differ from the
 * property names, for example date_of_birth becomes dateOfBirth and theme becomes ope_theme.
 */
package com.beltenia.rmcbfmplay.core.dataservice.oneplusx.ws.model

import com.google.gson.annotations.SerializedName

/**
 * The first six fields are non-null and required; the other ten are nullable but have no defaults,
 * so every constructor call must pass them explicitly, even as null.
 */
data class EventForNextDMPWsModel (

    @SerializedName("ope_user_id")
    var ope_user_id : String,

    @SerializedName("ope_android_app_id")
    var ope_android_app_id : String,

    @SerializedName("ope_app_version")
    var ope_app_version : String,

    @SerializedName("ope_event_type")
    var ope_event_type : String,

    @SerializedName("gdpr")
    var gdpr : String,

    @SerializedName("gdpr_consent")
    var gdpr_consent : String,

    @SerializedName("ope_alt_user_ids")
    var ope_alt_user_ids : String?,

    @SerializedName("ope_item_uri")
    var ope_item_uri : String?,

    @SerializedName("dateOfBirth")
    var date_of_birth : String?,

    @SerializedName("gender")
    var gender : String?,

    @SerializedName("postal_code")
    var postal_code : String?,

    @SerializedName("keywords")
    var keywords : String?,

    @SerializedName("ope_theme")
    var theme : String?,

    @SerializedName("ope_nature")
    var nature : String?,

    @SerializedName("ope_show")
    var show : String?,

    @SerializedName("ope_episode")
    var episode : String?
)
