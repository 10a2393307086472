/*
 * Reduces a customer's account lines to a compact text summary, and builds a request parameter map
 * from optional identifiers and login lists. summarize sorts, groups, labels and counts the lines
 * in a chain of collection steps. It relies on computeLineKey to key each line by prospect status
 * or by operator.
 */
package app.obvarix

import app.account2.AccountLine
import app.account2.AccountLineType
import logging.LoggerFactory
import app.status.AccountStatus

object AccountLineSummarizer {

    private val logger = LoggerFactory.getLogger<AccountLineSummarizer>()

    /**
     * Builds a summary of the given lines.
     *
     * Lines are ordered by type (fixe, mobile, omt, ott, next, other) and each line is
     * written as "<type>-<operator in lower case, or prospect>".
     * Within a type, identical entries are counted as "<entry>:<count>" and joined with ',';
     * the types are joined with '|'.
     */
    fun summarize(activeAccountLines: List<AccountLine>): String {
        var result = ""
        // The ranks 1 to 6 fix the order of groups in the output, because groupBy keeps keys in
        // first-seen order. Every type not listed ranks 6, yet each such type still forms its own
        // group labelled "other".
        val ACCOUNTLINE_SORTED =
            activeAccountLines.sortedWith(Comparator<AccountLine> { a, b ->
                compareValues(
                    when (a.type) {
                        AccountLineType.Landline -> 1
                        AccountLineType.Mobile -> 2
                        AccountLineType.OMT -> 3
                        AccountLineType.OTT -> 4
                        AccountLineType.NEXTTV -> 5
                        else -> 6
                    },
                    when (b.type) {
                        AccountLineType.Landline -> 1
                        AccountLineType.Mobile -> 2
                        AccountLineType.OMT -> 3
                        AccountLineType.OTT -> 4
                        AccountLineType.NEXTTV -> 5
                        else -> 6
                    })
            })

        //group lines by type
        val numberByType =
            ACCOUNTLINE_SORTED.groupBy(keySelector = { el -> el.type })


        //build terms of each type
        val subTerms = numberByType.mapValues {
            kotlin.run {
                // Sorting by key puts lines with a null key first, and a null key prints as
                // "null". For example, a prospect landline plus two mobile lines with operator
                // "Abc" give "fixe-prospect:1|mobile-abc:2".
                it.value.sortedWith(Comparator { a, b ->
                    compareValues(
                        computeLineKey(a),
                        computeLineKey(b)
                    )
                })
                    .map { line ->
                        when (line.type) {
                            AccountLineType.Landline -> "fixe"
                            AccountLineType.Mobile -> "mobile"
                            AccountLineType.OMT -> "omt"
                            AccountLineType.OTT -> "ott"
                            AccountLineType.NEXTTV -> "next"
                            else -> "other"
                        }.let { "$it-${computeLineKey(line)}" }
                    }
            }
        }

        //count identical terms within each type
        val reducted = subTerms.map {
            kotlin.run {
                // eachCount keeps first-seen order, so the counts follow the sorted terms.
                it.value.groupingBy { it }
                    .eachCount().map {
                        "${it.key}:${it.value}"
                    }.joinToString(",")
            }
        }


        result += reducted.joinToString("|")

        return result
    }

    private fun computeLineKey(accountLine: AccountLine): String? {
        // Prospect status takes precedence, so a prospect line never shows its operator.
        return if (accountLine.status == AccountStatus.PROSPECT.code) {
            "prospect"
        } else {
            accountLine.operator?.lowercase()
        }
    }

    fun buildRequestParams(
        siebelId: String?,
        logins: List<String>?,
        originalSiebelId: String?,
        suggestedLogins: List<String>?
    ): HashMap<String, String> {
        // Null values become empty strings and lists are joined with ','. An empty list also gives
        // an empty string, so it looks the same as a null list.
        return hashMapOf(
            "siebelId" to (siebelId ?: ""),
            "logins" to (logins?.joinToString(",") ?: ""),
            "originalSiebelId" to (originalSiebelId ?: ""),
            "suggestedLogins" to (suggestedLogins?.joinToString(",") ?: "")
        )
    }
}
