package app.strings

import org.slf4j.LoggerFactory
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Stateless date parsing / formatting helpers.
 */
object DateUtil {

    private val logger = LoggerFactory.getLogger(DateUtil::class.java)

    /** Formats [timestamp] as a compact UTC string: `"yyyyMMddHHmmssZ"`. */
    @JvmStatic
    fun formatCompactUtc(timestamp: Long): String {
        // Zero is the "no timestamp" value and formats as an empty string, matching the 0 returned
        // by the parse methods on failure.
        if (timestamp == 0L) {
            return ""
        }
        // A new SimpleDateFormat per call because the class is not thread-safe; UTC is set
        // explicitly so output does not depend on the device zone.
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        // The trailing Z is appended after formatting; e.g. 0 ms past epoch plus 1000 gives
        // "19700101000001Z". parseCompactUtc's pattern has no Z, and parsing stops once the
        // pattern is matched, so the suffix does not cause a failure.
        return dateFormat.format(Date(timestamp)) + "Z"
    }

    /** Parses a compact UTC string (`"yyyyMMddHHmmss"`) to a Unix timestamp. Returns 0 on failure. */
    @JvmStatic
    fun parseCompactUtc(date: String?): Long {
        var timestamp: Long = 0
        // Null and unparseable input both return 0, so callers cannot tell a failure from the
        // epoch itself.
        if (date == null) {
            return timestamp
        }
        try {
            val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val parsedDate = dateFormat.parse(date)
            if (parsedDate != null) {
                timestamp = parsedDate.time
            }
        } catch (ignored: ParseException) {
        }
        return timestamp
    }

    /** Formats [timestamp] as an ISO-8601 UTC string with milliseconds: `"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"`. */
    fun formatIso8601Utc(timestamp: Long): String {
        if (timestamp == 0L) {
            return ""
        }
        // Locale.US here but Locale.ENGLISH in parsing; both keep digits ASCII. 'Z' is a literal,
        // so input must already be UTC with a literal Z.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(Date(timestamp))
    }

    /** Parses an ISO-8601 UTC string to a Unix timestamp. Returns 0 on failure. */
    fun parseIso8601Utc(date: String?): Long {
        var timestamp: Long = 0
        if (date == null) {
            return timestamp
        }
        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val parsedDate = dateFormat.parse(date)
            if (parsedDate != null) {
                timestamp = parsedDate.time
            }
        } catch (ignored: ParseException) {
        }
        return timestamp
    }
}
