/*
 * Configures Glide for the whole app. registerComponents makes every URL-to-stream image fetch go
 * through an OkHttp client with 10-second timeouts. applyOptions sizes the bitmap pool and memory
 * cache in screen-sized units, sets a 100 MB disk cache in internal storage, logs only errors, and
 * sets default request options. The defaults downsample with FIT_CENTER and sign cache keys with
 * the HourTicker value.
 */
package com.beltenia.rmcbfmplay.core

import android.content.Context
import android.util.Log
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import okhttp3.OkHttpClient
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import java.io.InputStream
import java.util.concurrent.TimeUnit
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import logging.Logger2
import logging.LoggerFactory
import app.media.HourTicker
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Glide configuration for image cache.
 */
@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule() {

	companion object {
		private val logger: Logger2 = LoggerFactory.getLogger(com.bumptech.glide.annotation.GlideModule::class.java)
	}

	override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
		// Both timeouts are 10 seconds
		val httpClient = OkHttpClient.Builder()
			.readTimeout(10, TimeUnit.SECONDS)
			.connectTimeout(10, TimeUnit.SECONDS)
			.build()
		val uriLoaderFactory = OkHttpUrlLoader.Factory(httpClient)
		// replace rather than append, so the OkHttp loader takes the place of the default
		// GlideUrl-to-InputStream loader instead of being tried after it.
		registry.replace(GlideUrl::class.java, InputStream::class.java, uriLoaderFactory)
	}


	override fun applyOptions(context: Context, builder: GlideBuilder) {
		// A screen is the byte size of one full-screen bitmap, so the pool holds about two and the
		// memory cache about four.
		val memoryCalculator = MemorySizeCalculator.Builder(context)
			.setBitmapPoolScreens(2.0f)
			.setMemoryCacheScreens(4.0f)
			.build()
		builder.setBitmapPool(LruBitmapPool(memoryCalculator.bitmapPoolSize.toLong()))
		builder.setMemoryCache(LruResourceCache(memoryCalculator.memoryCacheSize.toLong()))
		// 100 MB
		val diskCacheSizeBytes = 104857600
		// 104857600 bytes is 100 × 1024 × 1024.
		builder.setDiskCache(InternalCacheDiskCacheFactory(context, diskCacheSizeBytes.toLong()))
		builder.setLogLevel(Log.ERROR)
		// createRequestOptions runs once here, so the HourTicker signature holds the hour current
		// when Glide is built.
		builder.setDefaultRequestOptions(createRequestOptions())
	}

	/**
	 * Returns the default Glide request options, signed with the key from [HourTicker]
	 */
	private fun createRequestOptions(): RequestOptions = RequestOptions()
		.downsample(DownsampleStrategy.FIT_CENTER)
		.signature(HourTicker.INSTANCE.currentHour())
}
