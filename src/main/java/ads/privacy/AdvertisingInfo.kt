package ads.privacy

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import logging.LoggerFactory

/**
 * Reads device advertising information:
 * - the Google Play Advertising ID (GAID)
 * - the GDPR Transparency & Consent Framework (TCF) string
 * - whether GDPR applies to the user
 */
object AdvertisingInfo {
    /**
     * Never used in the code shown.
     */
    private val LOG = LoggerFactory.getLogger(AdvertisingInfo::class.java)
    
    /**
     * Gets the Google Play Advertising ID (GAID) if available.
     * 
     * @param context The application context
     * @return The Advertising ID as a string, or a fallback ID if not available
     */
    fun getAdvertisingId(context: Context): String {
        // Any failure while reading the ID, including the advertising service being absent, gives
        // the fallback ID instead of an exception.
        val adInfo = try {
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: Exception) {
            null
        }
        // A null ID in the returned info also gives the fallback, so callers always get a non-null
        // string.
        return adInfo?.id ?: DEFAULT_FALLBACK_ADVERTISING_ID
    }
    
    /**
     * Gets the GDPR Transparency & Consent Framework (TCF) string if available.
     * 
     * @param context The application context
     * @return The TCF string, or an empty string if not stored
     */
    fun getTcString(context: Context): String? {
        // Despite the nullable return type, a missing key gives the default "" here.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString(IABTCF_TCSTRING, "")
    }
    
    /**
     * Reads the stored value telling whether GDPR applies to the current user.
     * 
     * @param context The application context
     * @return The stored value, or -1 if not stored
     */
    fun getGdprApplies(context: Context): Int {
        // -1 tells "not stored" apart from any stored value, so callers must handle three
        // outcomes, not a boolean.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getInt(IABTCF_GDPRAPPLIES, -1)
    }
    
    private const val IABTCF_TCSTRING = "IABTCF_TCString"

    private const val IABTCF_GDPRAPPLIES = "IABTCF_gdprApplies"

    /**
     * Default fallback advertising ID used when the advertising ID
     * cannot be read.
     */
    private const val DEFAULT_FALLBACK_ADVERTISING_ID = "00000000-0000-0000-0000-000000000000"
}
