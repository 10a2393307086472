/*
 * Resource ids, not text: each one must be resolved through a Context or Resources before display,
 * and each message has separate plain and WithCompany ids.
 */
package pollcore

import res.R

/** String resources of the NPS and store-redirect dialogs. */
object StringIds {
    val companyName = R.string.poll_company_name
    val storeName = R.string.poll_store_name
    val storeUrl = R.string.poll_store_url
    val npsMessage = R.string.poll_nps_message
    val npsMessageWithCompany = R.string.poll_nps_message_with_company
    val redirectMessage = R.string.poll_redirect_message
    val redirectMessageWithCompany = R.string.poll_redirect_message_with_company
    val redirectButtonLabel = R.string.poll_redirect_button
}
