/*
 * Gson-mapped error body with optional code and message fields.
 */
package app.error3

import com.google.gson.annotations.SerializedName

class ErrorResponse {

    @SerializedName("code")
    val code: String? = null
    @SerializedName("message")
    val message: String? = null
}
