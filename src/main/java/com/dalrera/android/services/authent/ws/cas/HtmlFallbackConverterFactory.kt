/*
 * Retrofit converter factory that sends every response type through
 * HtmlFallbackResponseBodyConverter and hands request bodies to the wrapped factory. Responses are
 * parsed with a plain Gson instance, built lazily once per factory, instead of the wrapped
 * factory. As a result, that factory's settings do not affect how responses are read.
 */
package com.dalrera.android.services.authent.ws.cas

import com.google.gson.GsonBuilder

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

internal class HtmlFallbackConverterFactory(private val converterFactory: Converter.Factory) : Converter.Factory() {

    private val gson by lazy {
        GsonBuilder().create()
    }

    /**
     * This method never returns null, so when Retrofit asks this factory first, it handles every
     * response type.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        return HtmlFallbackResponseBodyConverter<Any>(
            gson,
            type
        )
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        return converterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(HtmlFallbackConverterFactory::class.java)

        fun create(converterFactory: Converter.Factory) = HtmlFallbackConverterFactory(converterFactory)
    }
}
