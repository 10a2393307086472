/*
 * Exposes resource ids for the tracking template, the account offer label and the help screen's
 * sections and entries; they are ints and need a Context to become text.
 */
package common

import res.R

/** String resources the services container reads. */
object StringIds {
    val trackingTemplate = R.string.tracking_template
    val accountOfferLabel = R.string.account_offer_label
    val helpSectionGuide = R.string.help_section_guide
    val helpEpg = R.string.help_epg
    val helpSectionCast = R.string.help_section_cast
    val helpCast = R.string.help_cast
    val helpSectionFeedback = R.string.help_section_feedback
    val helpReportIdea = R.string.help_report_idea
    val helpReportBug = R.string.help_report_bug
}
