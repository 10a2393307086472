/*
 * Converts in-app message web-service models into app domain objects, and display records back
 * into request models. Small parsers turn string fields (area, "type=value" events, button
 * actions, axis, style, colors) into enums, ints or null, so bad input degrades to a missing value
 * instead of an exception. Message converters pick one design spec per message and build the
 * matching InAppMessage. The list converters use mapNotNull, so any entry that cannot be parsed is
 * dropped after a "parsing_error" event is sent through the caller's ReportCallback under the
 * caller's tagErrorType.
 */
package app.welbevia.convert

import android.graphics.Color
import app.report.callback.ReportCallback
import app.strings.DateUtil
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.welbevia.ws.model.DesignSpecsBannerWsModel
import com.dalrera.android.services.welbevia.ws.model.DesignSpecsButtonsDefaultsItemWsModel
import com.dalrera.android.services.welbevia.ws.model.DesignSpecsInAppVoteWsModel
import com.dalrera.android.services.welbevia.ws.model.DesignSpecsOtherWsModel
import com.dalrera.android.services.welbevia.ws.model.DesignSpecsPopupWsModel
import com.dalrera.android.services.welbevia.ws.model.DisplaysWsModel
import com.dalrera.android.services.welbevia.ws.model.InitializeMessageWsModel
import com.dalrera.android.services.welbevia.ws.model.OnEventMessageWsModel
import com.dalrera.android.services.welbevia.ws.model.OnEventResponseWsModel
import display.DisplayRecord
import inapp.ActiveMessageFromInitialize
import inapp.ButtonAction
import inapp.ButtonAxis
import inapp.ButtonStyle
import inapp.EventType
import inapp.InAppMessage
import inapp.MessageArea
import org.slf4j.LoggerFactory

private val LOGGER = LoggerFactory.getLogger("WelbeVia.Converters")

// EVENT

fun eventToParam(eventType: EventType, value: String) =
    when (eventType) {
        // Builds the same "prefix=value" form that parseEventPair reads back; for example ACTION
        // with "buy" gives "action=buy".
        EventType.SCREEN -> "screen"
        EventType.ACTION -> "action"
    } + "=$value"

/**
 * A null input stays null through the safe call. A string that Color.parseColor rejects throws,
 * and the catch turns it into null, so one bad color only leaves that field unset and never fails
 * the whole message.
 */
private fun parseColorOrNull(colorString: String?) =
    try {
        colorString?.let { Color.parseColor(it) }
    } catch (ex: Exception) {
        null
    }

/**
 * Needs exactly two non-empty parts and a known lowercase prefix. "screen=home" gives (SCREEN,
 * "home"). "screen=a=b" splits into three parts and "page=home" has an unknown prefix, so both
 * give null.
 */
private fun parseEventPair(eventString: String?): Pair<EventType, String>? {
    return eventString
        ?.split("=")
        ?.takeIf { it.size == 2 && it[0].isNotEmpty() && it[1].isNotEmpty() }?.let { parts ->
            val eventType = when (parts.first()) {
                "screen" -> EventType.SCREEN
                "action" -> EventType.ACTION
                else -> null
            }
            eventType?.let { Pair(eventType, parts[1]) }
        }
}

/**
 * Matching is exact and case-sensitive, so "Top" or a null area gives null.
 */
private fun parseArea(areaString: String?) =
    when (areaString) {
        "bottom" -> MessageArea.BOTTOM
        "center" -> MessageArea.CENTER
        "top" -> MessageArea.TOP
        "fullpage" -> MessageArea.FULLPAGE
        else -> null
    }

// DISPLAY

internal fun DisplayRecord.toDisplaysModel() = DisplaysWsModel(
    id = id,
    closedForever = isVisible,
    closedByUser = isDisplayed,
    displayedAtDate = DateUtil.formatIso8601Utc(timestamp),
    displayedCount = count,
    displayedAtVersion = displayedAtVersion,
    displayedAtLaunch = priority
)

/**
 * Keeps the order and size of the input list.
 */
internal fun List<DisplayRecord>.toDisplaysModels() = this.map { it.toDisplaysModel() }

// ONEVENT

internal fun OnEventResponseWsModel?.toOnEventMessages(eventRepository: ReportCallback, tagErrorType: String) =
    this?.messages?.mapNotNull { it.toOnEventMessage(eventRepository, tagErrorType) } ?: emptyList()

/**
 * Returns the converted message. If it is null because the id is missing or empty or no known spec
 * is present, it reports the raw id, name and area and returns null, which the list converter then
 * drops.
 */
internal fun OnEventMessageWsModel.toOnEventMessage(eventRepository: ReportCallback, tagErrorType: String): InAppMessage? {

    fun toInAppMessage(): InAppMessage? {

        // An empty id counts as missing and ends the conversion before any spec is read.
        val messageId = id?.takeIf { it.isNotEmpty() } ?: return null
        // Only the banner uses the area. An unknown area becomes null, which the banner treats as
        // not top.
        val areaValue = parseArea(area)

        // The elvis chain sets the priority when several specs are present: banner, then popup,
        // then other, then inAppVote. A message carrying both banner and popup becomes a Banner.
        return designSpecs?.banner?.toBannerSpecs(messageId, areaValue)
            ?: designSpecs?.popup?.toPopupSpecs(messageId)
            ?: designSpecs?.other?.toOtherSpecs(messageId)
            ?: designSpecs?.inAppVote?.toInAppVoteSpecs(messageId)
    }

    // run sends the report and then yields null as the function's result.
    return toInAppMessage() ?: run {
        eventRepository.onEvent(
            Event.newBuilder()
                .type(tagErrorType)
                .key("parsing_error")
                .value("id:${this.id},name:${this.name},area:${this.area}")
                .build()
        )
        null
    }
}

/**
 * Order of checks matters because "close_forever" also starts with "close" and must be tested
 * first. Null or "" gives CloseAction. "open_widget" matches "widget" through contains. Any
 * unmatched string is kept in OtherAction.
 */
private fun parseAction(string: String?) =
    when {
        string == null || string.isEmpty() -> ButtonAction.CloseAction
        string.startsWith("close_forever") -> ButtonAction.CloseForeverAction
        string.startsWith("close") -> ButtonAction.CloseAction
        string.contains("widget") -> ButtonAction.WidgetAction
        string.contains("notif_authorization") -> ButtonAction.NotifAuthorizationAction
        else -> ButtonAction.OtherAction(string)
    }

/**
 * Null or empty gives null. The check ignores case, so "Horizontal" gives HORIZONTAL. Any other
 * non-empty value, such as "row", falls back to VERTICAL.
 */
private fun parseAxis(axisString: String?): ButtonAxis? {
    return axisString?.takeIf { it.isNotEmpty() }?.let {
        if (it.lowercase().contains("horizontal")) {
            ButtonAxis.HORIZONTAL
        } else {
            ButtonAxis.VERTICAL
        }
    }
}

/**
 * Only the exact lowercase values match; anything else, including null, gives a null style.
 */
private fun parseStyle(styleString: String?): ButtonStyle? {
    return when (styleString) {
        "primary" -> ButtonStyle.PRIMARY
        "secondary" -> ButtonStyle.SECONDARY
        else -> null
    }
}

private fun DesignSpecsBannerWsModel.toBannerSpecs(
    id: String,
    area: MessageArea?
): InAppMessage.Banner {

    // An empty items list, like a null chain, yields a null default button.
    val defaultButton = buttons?.defaults?.items?.firstOrNull()
    // BOTTOM, CENTER, FULLPAGE and a null area all leave the banner at the bottom.
    val isTop = area == MessageArea.TOP

    // Only the first default item becomes the banner button. Unlike the popup, a missing action
    // here stays null instead of becoming CloseAction. Missing numeric fields default to 0.
    return InAppMessage.Banner(
        id = id,
        keyEvent = "banner_$id",
        gravityTop = isTop,
        title = this@toBannerSpecs.title,
        description = this@toBannerSpecs.description,
        textColor = parseColorOrNull(this@toBannerSpecs.textColor),
        autoResizeText = this@toBannerSpecs.autoResizeText,
        backgroundColor = parseColorOrNull(this@toBannerSpecs.backgroundColor),
        backgroundColorTop = parseColorOrNull(this@toBannerSpecs.backgroundColorTop),
        backgroundColorBottom = parseColorOrNull(this@toBannerSpecs.backgroundColorBottom),
        backgroundColorLeft = parseColorOrNull(this@toBannerSpecs.backgroundColorLeft),
        backgroundColorRight = parseColorOrNull(this@toBannerSpecs.backgroundColorRight),
        buttonAction = defaultButton?.let { it.action?.let { parseAction(it) } },
        buttonLabel = defaultButton?.title,
        buttonStyle = parseStyle(defaultButton?.style),
        buttonCloseAction = buttons?.close?.let { it.action?.let { parseAction(it) } },
        buttonCloseColor = buttons?.close?.let { parseColorOrNull(it.tintColor) },
        margin = this@toBannerSpecs.margin ?: 0,
        imageUrl = this@toBannerSpecs.imageUrl,
        imageRatio = this@toBannerSpecs.imageRatio?.toFloat() ?: 0f,
        imageWidth = this@toBannerSpecs.imageWidth ?: 0,
        imageHeight = this@toBannerSpecs.imageHeight ?: 0
    )
}

private fun DesignSpecsPopupWsModel.toPopupSpecs(id: String): InAppMessage.Popup {

    // compareValues places null orders before non-null ones, and the sort is stable, so items with
    // equal orders keep their server order. Orders [2, 1] make the order-1 item button1.
    val defaults = buttons?.defaults?.items?.sortedWith() { buttonA: DesignSpecsButtonsDefaultsItemWsModel, buttonB: DesignSpecsButtonsDefaultsItemWsModel -> compareValues(buttonA.order, buttonB.order) }
    // A missing or empty defaults list yields a null first button; getOrNull below
    // tolerates a missing second button.
    val button1 = defaults?.firstOrNull()
    val button2 = defaults?.getOrNull(1)

    // parseAction receives a possibly null action for both buttons and the link, so a missing
    // button still gets CloseAction while its label and style stay null.
    return InAppMessage.Popup(
        id = id,
        keyEvent = "popup_$id",

        title = this@toPopupSpecs.title,
        description = this@toPopupSpecs.description,
        cgu = this@toPopupSpecs.cgu,
        backgroundImageUrl = this@toPopupSpecs.backgroundImageUrl,
        backgroundImageRatio = this@toPopupSpecs.backgroundImageRatio?.toFloat() ?: 0f,
        imageIconUrl = this@toPopupSpecs.imageIconUrl,
        imageIconWidth = this@toPopupSpecs.imageIconWidth.toInt(),
        imageIconHeight = this@toPopupSpecs.imageIconHeight.toInt(),

        buttonAxis = parseAxis(this@toPopupSpecs.buttons?.defaults?.axis),

        button1Action = parseAction(button1?.action),
        button1Label = button1?.title,
        button1Style = parseStyle(button1?.style),

        button2Action = parseAction(button2?.action),
        button2Label = button2?.title,
        button2Style = parseStyle(button2?.style),

        linkAction = parseAction(this@toPopupSpecs.buttons?.link?.action),
        linkLabel = this@toPopupSpecs.buttons?.link?.title,

        buttonCloseAction = this@toPopupSpecs.buttons?.close?.let { it.action?.let { parseAction(it) } },
        buttonCloseColor = this@toPopupSpecs.buttons?.close?.let { parseColorOrNull(it.tintColor) },
    )

}

fun DesignSpecsOtherWsModel.toOtherSpecs(id: String): InAppMessage.Custom {
    // A null or empty type falls back to "other", so id "42" gives keyEvent "other_42".
    val type = this@toOtherSpecs.type?.takeIf { it.isNotEmpty() } ?: "other"
    return InAppMessage.Custom(
        id = id,
        keyEvent = "${type}_$id",
        type = type
    )
}

/**
 * Carries no design fields; only the id and keyEvent "inappvote_<id>" are set.
 */
fun DesignSpecsInAppVoteWsModel.toInAppVoteSpecs(id: String): InAppMessage {
    return InAppMessage.InAppVote(
        id = id,
        keyEvent = "inappvote_$id"
    )
}

/**
 * A null list gives an empty list. Each entry becomes an ActiveMessageFromInitialize, or is
 * reported and dropped if its area is unknown or it has no valid events.
 */
internal fun List<InitializeMessageWsModel>?.toInitializeMessages(
    eventRepository: ReportCallback,
    tagErrorType: String
) =

    this?.mapNotNull {

        // Invalid event strings are discarded and the rest are grouped by type. ["screen=home",
        // "screen=cart", "action=buy", "bad"] gives {SCREEN=[home, cart], ACTION=[buy]}.
        val parsedEvents = it.events?.map { parseEventPair(it) }
            ?.filterNotNull()
            ?.groupBy({ it.first }, { it.second })
        val parsedArea = parseArea(it.area)
        // Empty parameter strings are removed, and a null list becomes an empty one.
        val parsedParameters = it.parameters?.filter { it.isNotEmpty() } ?: emptyList()

        // The area is checked first, so an entry with both a bad area and no valid events is
        // reported only once. The whole report value is lowercased.
        if (parsedArea == null) {
            eventRepository.onEvent(
                Event.newBuilder()
                    .type(tagErrorType)
                    .key("parsing_error")
                    .value("id:${it.id},area:${it.area},events:${it.events?.size},parsed_events:${parsedEvents?.map { "${it.key}:${it.value}" }}".lowercase())
                    .build()
            )
            null
        } else if (parsedEvents == null || parsedEvents.isEmpty()) {
            eventRepository.onEvent(
                Event.newBuilder()
                    .type(tagErrorType)
                    .key("parsing_error")
                    .value("id:${it.id},area:${it.area},events:${it.events?.size},parsed_events:${parsedEvents?.map { "${it.key}:${it.value}" }}".lowercase())
                    .build()
            )
            null
        } else {
            // The id and name are passed on without any check.
            ActiveMessageFromInitialize(
                id = it.id,
                name = it.name,
                area = parsedArea,
                eventsMap = parsedEvents,
                parameters = parsedParameters
            )
        }

    } ?: emptyList()
