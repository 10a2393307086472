/*
 * Flattens Heimdall profile and Sekai rights responses into string key-value maps keyed by
 * AccountDataKey values, and gathers the account line entities for a login through the factory
 * functions. An absent field produces no key rather than an empty value. List and service fields
 * are stored as JSON text, and booleans as "true" or "false".
 */
package app.api

import app.account2.AccountDataKey
import app.store.entity.AccountLineEntity
import com.dalrera.android.tv.authent.ws.heimdall.model.HeimdallUserProfilesWsModel
import com.dalrera.android.tv.authent.ws.sekai.model.SekaiUserRightsWsModel
import com.google.gson.Gson

object UserProfileMapper {

    /**
     * Each field is put only when non-null, so a missing key means the response had no value. Ids
     * are stored as received, so an empty ottId still gets a key here even though buildAccounts
     * makes no OTT row for it.
     */
    fun profileToMap(userProfiles: HeimdallUserProfilesWsModel): MutableMap<String, String> {
        return mutableMapOf<String,String>().apply {
            userProfiles.civility?.let    { put(AccountDataKey.Civility.value,   it) }
            userProfiles.lastName?.let    { put(AccountDataKey.LastName.value,    it) }
            userProfiles.firstName?.let   { put(AccountDataKey.FirstName.value,   it) }
            userProfiles.status?.let      { put(AccountDataKey.Status.value,      it) }
            userProfiles.siebelId?.let    { put(AccountDataKey.SiebelId.value,    it) }
            userProfiles.originalSiebelId?.let { put(AccountDataKey.OriginalSiebelId.value,
                it
            ) }
            userProfiles.procableId?.let  { put(AccountDataKey.ProcableId.value,  it) }
            userProfiles.ascId?.let       { put(AccountDataKey.AscId.value,       it) }
            // Lists are encoded with a new Gson instance per field, so readers must parse the
            // stored value back as JSON.
            userProfiles.logins?.let      { put(AccountDataKey.Logins.value,      Gson().toJson(it)) }
            userProfiles.suggestedLogins?.let {
                put(AccountDataKey.SuggestedLogins.value, Gson().toJson(it))
            }

            userProfiles.ottId?.let       { put(AccountDataKey.OttId.value,       it) }
            userProfiles.ott?.operator?.let   { put(AccountDataKey.OttOperator.value,   it) }
            userProfiles.ott?.status?.let     { put(AccountDataKey.OttStatus.value,     it) }
            userProfiles.whiteLabel?.contractId?.let  { put(AccountDataKey.WhiteLabelContractId.value,
                it
            ) }
            userProfiles.whiteLabel?.externalId?.let  { put(AccountDataKey.WhiteLabelExternalId.value,
                it
            ) }
            userProfiles.whiteLabel?.operator?.let    { put(AccountDataKey.WhiteLabelOperator.value,
                it
            ) }
            userProfiles.whiteLabel?.status?.let      { put(AccountDataKey.WhiteLabelStatus.value,  it) }
            userProfiles.omtId?.let        { put(AccountDataKey.OmtId.value,        it) }
            userProfiles.omt?.operator?.let   { put(AccountDataKey.OmtOperator.value,   it) }
            userProfiles.omt?.services?.let   { put(AccountDataKey.OmtServices.value,   Gson().toJson(it)) }
            userProfiles.omt?.status?.let     { put(AccountDataKey.OmtStatus.value,     it) }
            userProfiles.nexttvId?.let    { put(AccountDataKey.NextTvId.value,     it) }
            userProfiles.nexttv?.operator?.let{ put(AccountDataKey.NextTvOperator.value,it) }
            userProfiles.nexttv?.services?.let{ put(AccountDataKey.NextTvServices.value,Gson().toJson(it)) }
            userProfiles.nexttv?.status?.let  { put(AccountDataKey.NextTvStatus.value,  it) }
        }
    }

    /**
     * Nested rmcsport fields are written only when both the block and the field are present.
     */
    internal fun rightsToMap(userRights: SekaiUserRightsWsModel): MutableMap<String, String> {
        return mutableMapOf<String,String>().apply {
            userRights.rmcsport?.offer?.let  { put(AccountDataKey.RmcSportOffer.value,  it) }
            userRights.rmcsport?.status?.let { put(AccountDataKey.RmcSportStatus.value, it) }
            userRights.rmcsport?.url?.let    { put(AccountDataKey.RmcSportUrl.value,    it) }
            // Booleans become the literal strings "true" or "false". A null startover writes no
            // key, so it cannot be told apart from a missing response field.
            userRights.startover?.let{ put(AccountDataKey.StartOver.value, if(it)"true" else "false") }
            userRights.npvr?.let     { put(AccountDataKey.Npvr.value,     if(it)"true" else "false") }
            userRights.status?.let   { put(AccountDataKey.RightsStatus.value, it) }
            userRights.geolocation?.let { put(AccountDataKey.Geolocation.value, it) }
        }
    }

    /**
     * Returns rows in a fixed order: OTT, OMT, NEXTTV, then all landlines, then all mobile lines.
     * For example, ottId "a", omtId null, nexttvId "", two landlines and one mobile line give four
     * rows.
     */
    fun buildAccounts(login: String, heimdallUserProfiles: HeimdallUserProfilesWsModel): List<AccountLineEntity> {

        return buildList(){
            ottAccount(heimdallUserProfiles, login)?.let { add(it) }
            omtAccount(heimdallUserProfiles, login)?.let { add(it) }
            nextTvAccount(heimdallUserProfiles, login)?.let { add(it) }
            // landLines and mobileLines are read without a null check, so each must be a non-null
            // list. An empty list adds nothing.
            addAll(heimdallUserProfiles.landLines.map { landLineAccount(it, login) })
            addAll(heimdallUserProfiles.mobileLines.map { mobileLineAccount(it, login) })
        }
    }



}
