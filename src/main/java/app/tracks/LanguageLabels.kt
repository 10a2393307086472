/*
 * Turns a track's technical name into a localized, readable language label by matching known
 * language codes at the end of the name, and wraps name and label in a MultiLingualTrack.
 * createTrack leaves the subtitle flag off, so its labels never carry the CC suffix.
 */
package app.tracks

import android.content.Context
import resources.R
import java.util.Locale

object LanguageLabels {

    fun createTrack(context: Context, technicalName: String): MultiLingualTrack {
        return MultiLingualTrack(
            technicalName,
            getLanguageLabel(context, technicalName)
        )
    }

    fun getLanguageLabel(
        context: Context,
        technicalName: String,
        isRecommendedSubtitleTrack: Boolean = false
    ): String {
        val currentLocale = Locale.getDefault()
        // Lowercasing with the default locale lets upper-case codes such as "FRA" match the
        // lower-case patterns below.
        val lowerCaseTechnicalName = technicalName.lowercase(currentLocale)
        val languageLabel = lowerCaseTechnicalName.let {
            // Each pattern must match the whole string, so it really tests whether the name ends
            // with a code, and the first matching branch wins: "track_eng" gives the English
            // label, and an unmatched name gives the unknown label.
            when {
                it.matches(Regex(".*(fra|fr|fre)")) -> context.getString(R.string.french)
                it.matches(Regex(".*(en|eng)")) -> context.getString(R.string.english)
                it.matches(Regex(".*(qaa)")) -> context.getString(R.string.english_intelligible)
                it.matches(Regex(".*(qad)")) -> context.getString(R.string.french_intelligible)
                it.matches(Regex(".*(sme|se)")) -> context.getString(R.string.saami)
                it.matches(Regex(".*(spa|es)")) -> context.getString(R.string.spanish)
                it.matches(Regex(".*(ita|it)")) -> context.getString(R.string.italian)
                it.matches(Regex(".*(por|pt)")) -> context.getString(R.string.portuguese)
                it.matches(Regex(".*(rus|ru)")) -> context.getString(R.string.russian)
                it.matches(Regex(".*(deu|de)")) -> context.getString(R.string.german)
                it.matches(Regex(".*(pol|pl)")) -> context.getString(R.string.polish)
                else -> context.getString(R.string.unknown_language_label)
            }
        }
        // Recommended subtitle tracks get the CC string appended after a space.
        return if (isRecommendedSubtitleTrack) {
            "$languageLabel ${context.getString(R.string.CC)}"
        } else {
            languageLabel
        }
    }
}
