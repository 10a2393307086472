/*
 * Stateless helpers that derive a base url, fill bracketed macros and build percent-encoded query
 * strings.
 */
package hw

import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

object UrlUtils {


    @JvmStatic
    fun getBaseUrl(urlString: String?): String? {
        var baseUrl: String? = null
        try {
            val url = URL(urlString)
            baseUrl = url.protocol + "://" + url.host + url.path.substring(
                0,
                url.path.lastIndexOf("/") + 1
            )
        } catch (e: MalformedURLException) {
        }
        return baseUrl
    }

    @JvmStatic
    fun replaceMacros(url: String, macros: Map<String, String>): String {
        if (macros.isEmpty()) return url

        var url = url
        for ((key, value) in macros) {
            // Every "[key]" occurrence gets the value, e.g. "w=[W]" with W=300 becomes "w=300".
            url = url.replace("[" + key + "]", value)
        }

        return url
    }

    @JvmStatic
    fun buildQueryString(parameters: Map<String, String?>): String {
        val builder = StringBuilder()
        for ((key, value) in parameters) {
            // A null value drops its pair entirely, and only values are encoded, so {a="x y",
            // b=null} yields "a=x%20y".
            if (value == null) {
                continue
            }

            if (builder.isNotEmpty()) {
                builder.append("&")
            }
            builder.append(key + "=" + urlEncode(value))
        }
        return builder.toString()
    }


    @JvmStatic
    fun urlEncode(parameter: String): String {
        return try {
            // URLEncoder turns spaces into "+" and real pluses into %2B, so this maps only spaces
            // to %20.
            URLEncoder.encode(parameter, "UTF-8").replace("+", "%20")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            parameter
        }
    }
}
