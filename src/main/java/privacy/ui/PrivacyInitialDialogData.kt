package privacy.ui

import com.dalrera.android.services.privacy.model.PrivacyDataResponse
import com.dalrera.android.services.privacy.model.PrivacySession

/**
 * Holds the session and the privacy data used to open the initial privacy dialog.
 */
data class PrivacyInitialDialogData(
    val session: PrivacySession,
    val privacyDataResponseOptOut: PrivacyDataResponse?,
    val privacyDataResponseOptIn: PrivacyDataResponse?
)
