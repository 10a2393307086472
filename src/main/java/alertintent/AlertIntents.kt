package alertintent

import android.content.Intent
import android.os.Bundle

import com.dalrera.android.services.alerting.ip.AlertData

/**
 * Extracts [AlertData] from this @receiver [Intent].
 */
fun Intent.getAlertData(): AlertData? {
    // The key is checked first so that an intent without alert data yields null instead of
    // wrapping a missing bundle.
    return if (hasExtra("com.dalrera.services.alerting.alert.data")) {
        AlertData(getBundleExtra("com.dalrera.services.alerting.alert.data"))
    } else {
        null
    }
}

/**
 * Adds [AlertData] into this @receiver [Intent].
 *
 * @param alertData the [AlertData] instance to transform to [Intent] extra
 * @param action the callback action
 * @param source description of the source from where event happened
 */
internal fun Intent.putAlertData(alertData: AlertData, action: String?, source: String?, bundle: Bundle? = null) {
    // This key must match the one read by getAlertData, or the alert data can no longer be
    // extracted.
    putExtra("com.dalrera.services.alerting.alert.data", alertData.toBundle(bundle))
    putExtra("com.dalrera.services.alerting.ALERT_CALLBACK.action", action)
    putExtra("com.dalrera.services.alerting.ALERT_CALLBACK.source", source)
}

/**
 * Adds the alert extras read back by [AlertIntents.fromIntent].
 */
fun Intent.putAlertExtras(alertData: AlertData, action: String?, source: String?) {
    putAlertData(alertData, action, source)
}

object AlertIntents {
    fun fromIntent(intent: Intent): AlertData? = intent.getAlertData()

    fun putAlertExtras(intent: Intent, alertData: AlertData, action: String?, source: String?) {
        intent.putAlertData(alertData, action, source)
    }
}
