/*
 * Turns a Media3 HTTP error into a Reason that holds the status and whatever the JSON body says,
 * and renders it as one line of text.
 */
package errors

import androidx.media3.datasource.HttpDataSource
import org.json.JSONObject

/**
 * Reads why a server refused a request: the body of an error answer is a JSON object with a numeric
 * "code", an "errorCode" and an "errorMessage"; a body that is not such an object leaves them null.
 */
object ErrorResponseParser {
    class Reason(val responseCode: Int, val code: Int?, val errorCode: String?, val errorMessage: String?) {
        /**
         * Joins only the parts that are present, e.g. status 403 with only code 12 gives
         * "status=403 code=12".
         */
        fun toErrorValue(): String =
            listOfNotNull("status=$responseCode", code?.let { "code=$it" }, errorCode?.let { "errorCode=$it" },
                errorMessage?.let { "errorMessage=$it" }).joinToString(" ")
    }

    fun parse(e: HttpDataSource.InvalidResponseCodeException): Reason {
        // Any parse failure, such as a body that is not JSON or is a JSON array, gives null
        // instead of throwing.
        val json = try {
            JSONObject(String(e.responseBody, Charsets.UTF_8))
        } catch (ignored: Exception) {
            null
        }
        // The -1 and empty-string defaults stand for absent keys, so a real code of -1 or an empty
        // errorCode is also read as null.
        return Reason(
            e.responseCode,
            json?.optInt("code", -1)?.takeIf { it != -1 },
            json?.optString("errorCode")?.takeIf { it.isNotEmpty() },
            json?.optString("errorMessage")?.takeIf { it.isNotEmpty() }
        )
    }
}
