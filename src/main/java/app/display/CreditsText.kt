/*
 * Builds one line of credits from a cast list. CastRoles sorts members into role groups, and each
 * non-empty group becomes a localized phrase with its names joined by commas. Groups are appended
 * in a fixed order: primary, secondary, tertiary, quaternary, members with a role, then quinary. A
 * separator goes only between groups, never at the start. An empty cast, or one where every group
 * is empty, gives an empty string.
 */
package app.display

import android.content.Context
import app.Strings
import app.catalog.CastMember
import app.catalog.CastRoles

object CreditsText {
    @JvmStatic fun buildCreditsSummary(
        cast: List<CastMember>,
        context: Context,
        isLongFormat: Boolean,
    ): String {
        // The long or short separator only sits between groups, while names inside a group are
        // always joined with ", ".
        val separator =
            if (isLongFormat) context.getString(Strings.SEPARATOR_LONG) else context.getString(Strings.SEPARATOR_SHORT)
        val creditsSummary = StringBuilder()
        val primaryName = CastRoles.primary(cast).joinToString(", ") { it.fullName }
        if (primaryName.isNotEmpty()) {
            creditsSummary.append(context.getString(Strings.PRIMARY_CREDITS, primaryName))
        }
        val secondaryName = CastRoles.secondary(cast).joinToString(", ") { it.fullName }
        if (secondaryName.isNotEmpty()) {
            // Checking the builder first keeps a separator from leading the text when the earlier
            // groups were empty, so a cast with only secondary names gives just the secondary
            // phrase.
            if (creditsSummary.isNotEmpty()) {
                creditsSummary.append(separator)
            }
            creditsSummary.append(context.getString(Strings.SECONDARY_CREDITS, secondaryName))
        }
        val tertiaryName = CastRoles.tertiary(cast).joinToString(", ") { it.fullName }
        if (tertiaryName.isNotEmpty()) {
            if (creditsSummary.isNotEmpty()) {
                creditsSummary.append(separator)
            }
            creditsSummary.append(context.getString(Strings.TERTIARY_CREDITS, tertiaryName))
        }
        val quaternaryName = CastRoles.quaternary(cast).joinToString(", ") { it.fullName }
        if (quaternaryName.isNotEmpty()) {
            if (creditsSummary.isNotEmpty()) {
                creditsSummary.append(separator)
            }
            creditsSummary.append(context.getString(Strings.QUATERNARY_CREDITS, quaternaryName))
        }
        // The role is only shown in parentheses when the member has one.
        val nameWithRole =
            CastRoles.withRole(cast).joinToString(", ") { it.actorRole?.let { role -> it.fullName + " (" + role + ")" } ?: it.fullName }
        if (nameWithRole.isNotEmpty()) {
            if (creditsSummary.isNotEmpty()) {
                creditsSummary.append(separator)
            }
            creditsSummary.append(
                context.getString(Strings.NAME_WITH_ROLE_CREDITS, nameWithRole),
            )
        }
        val quinaryName = CastRoles.quinary(cast).joinToString(", ") { it.fullName }
        if (quinaryName.isNotEmpty()) {
            if (creditsSummary.isNotEmpty()) {
                creditsSummary.append(separator)
            }
            creditsSummary.append(context.getString(Strings.QUINARY_CREDITS, quinaryName))
        }
        return creditsSummary.toString()
    }
}
