/*
 * Turns the web-service FAQ response into app FaqEntry items: convertResponse maps each raw entry
 * through convertEntry, which in turn maps detail rows through convertDetail, and drops anything
 * that cannot be converted. A raw entry becomes a header if it has one, otherwise a static entry
 * when its static key is in the supported list, otherwise a regular item with its details. A final
 * pass then prunes headers that would introduce nothing.
 */
package app.faq

import app.faq2.FaqDetail
import app.faq2.FaqEntry
import com.dalrera.android.tv.faq.ws.model.FaqDetailsWsModel
import com.dalrera.android.tv.faq.ws.model.FaqEntryWsModel
import com.dalrera.android.tv.faq.ws.model.FaqResponseWsModel
import org.slf4j.Logger
import org.slf4j.LoggerFactory

private val LOG: Logger = LoggerFactory.getLogger("FaqConverters")

fun FaqResponseWsModel.convertResponse(supportedStaticKey: List<String>): List<FaqEntry> {
    val entries = entries.orEmpty().mapNotNull { convertEntry(it, supportedStaticKey) }

    // A header is kept only when it is followed by a non-header entry
    return entries.withIndex().mapNotNull { (index, entry) ->
        when (entry) {
            is FaqEntry.HeaderEntry -> if (entries.getOrNull(index + 1) is FaqEntry.HeaderEntry) null else if (index + 1 < entries.size) entry else null
            else -> entry
        }
    }
}

/**
 * Returns null when the entry has no header and no title, or has a title but neither a supported
 * static key nor a non-empty key with a non-null details list.
 */
private fun convertEntry(entryWsModel: FaqEntryWsModel, supportedStaticKey: List<String>): FaqEntry? {
    val header = entryWsModel.header
    // A header takes priority, so any title, key or details on the same raw entry are ignored.
    if (!header.isNullOrEmpty()) {
        return FaqEntry.HeaderEntry(entryText = header)
    }
    val entryTitle = entryWsModel.entry
    if (!entryTitle.isNullOrEmpty()) {
        val staticKey = entryWsModel.staticKey
        if (!staticKey.isNullOrEmpty() && supportedStaticKey.contains(staticKey)) {
            return FaqEntry.StaticEntry(entryText = entryTitle, staticKey = staticKey)
        }
        val key = entryWsModel.key
        val detailListWsModels = entryWsModel.details
        if (!key.isNullOrEmpty() && detailListWsModels != null) {
            // Details that cannot be converted are dropped, so the item may end up with an empty
            // details list.
            val detailList = detailListWsModels.mapNotNull { convertDetail(it) }
            return FaqEntry.EntryItem(entryText = entryTitle, key = key, details = detailList)
        }
    }
    return null
}

private fun convertDetail(detailsWsModel: FaqDetailsWsModel): FaqDetail? {
    val value = detailsWsModel.value
    if (!value.isNullOrEmpty()) {
        // The type is matched ignoring case, so "Title" and "TITLE" both give a title; unknown
        // types, and details with an empty value, give null.
        if (detailsWsModel.type.equals("title", true)) {
            return FaqDetail.Title(value)
        } else if (detailsWsModel.type.equals("description", true)) {
            return FaqDetail.Description(value)
        } else if (detailsWsModel.type.equals("button", true)) {
            // A button needs a non-empty url as well as a value, otherwise it falls through to
            // null.
            detailsWsModel.url?.let { url ->
                if (url.isNotEmpty()) {
                    return FaqDetail.Button2(text = value, url = url)
                }
            }
        }
    }
    return null
}
