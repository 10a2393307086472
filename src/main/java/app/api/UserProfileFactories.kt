/*
 * Converts web-service profile models into local store entities: a Gen8 profile becomes a
 * Gen8ProfileEntity, and a Heimdall user profile becomes AccountLineEntity rows, one per line
 * kind. Each factory stamps the given login on its result. The OTT, OMT and NEXTTV factories
 * return null when their id is missing or empty, while the landline and mobile factories always
 * build a row.
 */
package app.api

import app.account2.AccountLineType
import app.store.entity.AccountLineEntity
import app.store.entity.Gen8ProfileEntity
import com.dalrera.android.tv.authent.ws.gen8.model.Gen8ProfileWsModel
import com.dalrera.android.tv.authent.ws.heimdall.model.HeimdallUserProfileLandLineWsModel
import com.dalrera.android.tv.authent.ws.heimdall.model.HeimdallUserProfileMobileLineWsModel
import com.dalrera.android.tv.authent.ws.heimdall.model.HeimdallUserProfilesWsModel

/**
 * Ces fonctions prennent un modèle WS et le "transforment" en entité locale.
 */
fun profileFromGen8(
    model: Gen8ProfileWsModel,
    active: Boolean,
    login: String,
) : Gen8ProfileEntity? =
    if (model.isValid()) {
        // This branch runs only when isValid() returned true. The id is force-unwrapped and would
        // throw if null, and a null name becomes an empty string.
        Gen8ProfileEntity(
            id = model.id!!,
            name = model.name.orEmpty(),
            image = model.image,
            adult = model.adult,
            active = active,
            login = login
        )
    } else null

/**
 * Yields null when ottId is null or empty (for "" the takeIf fails), so no OTT row is made. Status
 * and operator come from the nested ott block and stay null if that block is absent.
 */
fun ottAccount(model: HeimdallUserProfilesWsModel, login:String) : AccountLineEntity? =
    model.ottId?.takeIf { it.isNotEmpty() }?.let { ottId ->
        AccountLineEntity(
            login = login,
            ottId = ottId,
                type = AccountLineType.OTT.value,
                status = model.ott?.status,
                operator = model.ott?.operator
            )
    }

/**
 * Follows the same rule as the OTT factory, reading omtId and the omt block and storing the id in
 * the omtId column.
 */
fun omtAccount(model: HeimdallUserProfilesWsModel, login: String) : AccountLineEntity? =
    model.omtId?.takeIf { it.isNotEmpty() }?.let { omtId ->
        AccountLineEntity(
            login = login,
            omtId = omtId,
            type = AccountLineType.OMT.value,
            status = model.omt?.status,
            operator = model.omt?.operator
        )
    }

fun nextTvAccount(model: HeimdallUserProfilesWsModel, login: String) : AccountLineEntity? =
    model.nexttvId?.takeIf { it.isNotEmpty() }?.let { nexttvId ->
        AccountLineEntity(
            login = login,
            nexttvId = nexttvId,
            type = AccountLineType.NEXTTV.value,
            status = model.nexttv?.status,
            operator = model.nexttv?.operator
        )
    }

/**
 * Never returns null. No id column is set, so the row is told apart only by its type, its login
 * and the copied line fields.
 */
fun landLineAccount(model: HeimdallUserProfileLandLineWsModel, login: String) : AccountLineEntity =
    AccountLineEntity(
        login = login,
        type = AccountLineType.Landline.value,
        status = model.status,
        operator = model.operator,
        loginRadius = model.loginRadius,
        maxAllowedTvApps = model.maxAllowedTvApps,
        infrastructure = model.infrastructure,
        offerType = model.offerType
    )

/**
 * As with landlines, the row always exists; it carries the msisdn instead of the landline-only
 * fields.
 */
fun mobileLineAccount(model: HeimdallUserProfileMobileLineWsModel, login: String) : AccountLineEntity =
    AccountLineEntity(
        login = login,
        type = AccountLineType.Mobile.value,
        status = model.status,
        operator = model.operator,
        msisdn = model.msisdn
    )
