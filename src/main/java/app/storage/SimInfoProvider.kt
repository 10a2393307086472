/*
 * Asks TelephonyManager anew on each call; without that service the operator name is "" and the
 * SIM code null, and simCode also turns an empty operator string into null.
 */
package app.storage

import android.content.Context
import android.telephony.TelephonyManager

/** What the SIM tells of the mobile operator. */
object SimInfoProvider {

    private fun telephony(context: Context) = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    /** The registered network operator's name, "" without one. */
    @JvmStatic
    fun operatorName(context: Context): String = telephony(context)?.networkOperatorName.orEmpty()

    /** The SIM operator's code (MCC and MNC), null without a SIM. */
    @JvmStatic
    fun simCode(context: Context): String? = telephony(context)?.simOperator?.takeIf { it.isNotEmpty() }
}
