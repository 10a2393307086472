package com.beltenia.rmcbfmplay.core

import android.content.Context
import annotations.Allow
import cache.MemorySizeCalculator
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import http.OkHttpClient
import if_.j_2
import java.io.InputStream
import java.util.concurrent.TimeUnit
import jf.f_2
import jf.g_2
import logging.Logger2
import logging.LoggerFactory
import app.media.HourTicker
import model.GlideUrl
import module.AppGlideModule
import of.o_2
import request.RequestOptions

/**
 * Glide configuration for image cache.
 */
@Allow
class GlideModule : AppGlideModule() {

	companion object {
		private val logger: Logger2 = LoggerFactory.getLogger(Allow::class.java)
	}

	override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
		// Both timeouts are 10 seconds
		val httpClient = OkHttpClient.Builder()
			.M(10, TimeUnit.SECONDS)
			.e(10, TimeUnit.SECONDS)
			.build()
		val uriLoaderFactory = OkHttpUrlLoader.Factory(httpClient)
		// Registers the OkHttp-backed loader so every GlideUrl is fetched as an InputStream
		// through the client built above.
		registry.r(GlideUrl::class.java, InputStream::class.java, uriLoaderFactory)
	}


	override fun applyOptions(context: Context, builder: GlideBuilder) {
		val memoryCalculator = MemorySizeCalculator.Builder(context)
			.b(2.0f)
			.c(4.0f)
			.build()
		val defaultMemoryCacheSize = memoryCalculator.b()
		builder.b(j_2(defaultMemoryCacheSize))
		val defaultBitmapPoolSize = memoryCalculator.d()
		builder.g(g_2(defaultBitmapPoolSize))
		// 100 MB
		val diskCacheSizeBytes = 104857600
		builder.e(f_2(context, diskCacheSizeBytes))
		// 6 is android.util.Log.ERROR, so only errors are logged.
		builder.setLogLevel(6)
		// Built once here, so the HourTicker signature is the value read when options are applied.
		builder.setDefaultRequestOptions(createRequestOptions())
	}

	/**
	 * Returns the default Glide request options, signed with the key from [HourTicker]
	 */
	private fun createRequestOptions(): RequestOptions = RequestOptions()
		.h(o_2.d)
		.signature(HourTicker.currentHour())
}
