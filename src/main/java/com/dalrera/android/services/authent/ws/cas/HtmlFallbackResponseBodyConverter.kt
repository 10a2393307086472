/*
 * Parses a response body with Gson. When parsing fails, it looks for an HTML blocking page so that
 * the thrown exception carries that page's request id. The body is read fully into a string first,
 * because a ResponseBody can be consumed only once and the text is needed both by Gson and by the
 * regex.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.Gson

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter

internal class HtmlFallbackResponseBodyConverter<T>(
    private val gson: Gson,
    private val type: Type
) : Converter<ResponseBody, T?> {

    override fun convert(value: ResponseBody): T? {
        val bodyString = value.string()

        // Gson returns null for an empty body rather than throwing.
        return try {
            gson.fromJson(bodyString, type)
        } catch (e: Exception) {
            var exception: Exception = e

            // an HTML blocking page carries the request id in a meta tag
            val matchResult = "<meta.*?name=\"blocking\".*?content=\"(.*?)\".*?>".toRegex().find(bodyString)
            if (matchResult != null) {
                val (requestId) = matchResult.destructured
                exception = F5Exception(requestId, e)
            }

            throw exception
        }
    }

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(HtmlFallbackResponseBodyConverter::class.java)
    }
}
