/*
 * Calls CastMetadataHelper.buildMetadata directly. Each stream comes from stream(), and the
 * DrmConfig builds its licence URL from the stream's protection value, so the expected customData
 * follows from the protection alone. Every other argument is fixed or null, so each test varies
 * only the stream or the identities string.
 */
package com.beltenia.rmcbfmplay.cast.helper

import app.media3.DrmConfig
import com.beltenia.rmcbfmplay.core.model.cast.RmcBfmPlayModel
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.media.MediaStream

/** The metadata sent with a cast load: licence URL, service type and user information for a stream. */
@RunWith(RobolectricTestRunner::class)
class CastMetadataHelperTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Only getLicenseUrl bears on the results; the other members are null or a bare OkHttp
     * builder.
     */
    private val drm = object : DrmConfig() {
        override val dataSourceFactory = null
        override val eventListener = null
        override val userAgent = null
        override val authToken = null
        override val okHttpClientBuilder = OkHttpClient.Builder()
        // For Widevine the protection value is wv, which is what the first test's expected
        // customData ends with.
        override fun getLicenseUrl(mediaStream: MediaStream) = "https://licence.example/${mediaStream.protection.value}"
    }

    /**
     * When type is null, the builder keeps its default stream type, which the service type test
     * expects to map to no service type.
     */
    private fun stream(protection: MediaStream.DrmType, type: MediaStream.StreamType?) = MediaStream.Builder()
        .setUri("https://media.example/stream.mpd")
        .setProtocol(MediaStream.StreamProtocol.DASH)
        .setProtection(protection)
        .apply { if (type != null) setStreamType(type) }
        .build()

    /**
     * Apart from the stream, identities is the only argument a caller can set; context, drm and
     * the rest are the same for every test.
     */
    private fun build(stream: MediaStream, identities: String? = null) =
        CastMetadataHelper.buildMetadata(context, stream, drm, "asc", null, identities, null, RmcBfmPlayModel(null, null))

    @Test
    fun onlyAProtectedStreamCarriesTheLicenceUrl() {
        assertEquals("https://licence.example/wv", build(stream(MediaStream.DrmType.WIDEVINE, null)).customData)
        // An unprotected stream gives an empty string, not null.
        assertEquals("", build(stream(MediaStream.DrmType.NONE, null)).customData)
    }

    @Test
    fun serviceTypeFollowsTheStreamType() {
        assertEquals("catchup", build(stream(MediaStream.DrmType.NONE, MediaStream.StreamType.REPLAY)).contentMetadata.serviceType)
        assertEquals("live", build(stream(MediaStream.DrmType.NONE, MediaStream.StreamType.LIVE_RESTART)).contentMetadata.serviceType)
        assertEquals("other", build(stream(MediaStream.DrmType.NONE, MediaStream.StreamType.VOD)).contentMetadata.serviceType)
        // A stream with no type set gives a null service type.
        assertNull(build(stream(MediaStream.DrmType.NONE, null)).contentMetadata.serviceType)
    }

    @Test
    fun unreadableIdentitiesAndNoDeviceLeaveEmptyUserFields() {
        // Text that is not JSON yields null identities rather than an exception. With no device or
        // profile passed, their fields come back as empty strings.
        val content = build(stream(MediaStream.DrmType.NONE, null), identities = "{not json").contentMetadata
        assertNull(content.applicationIdentities)
        assertEquals("", content.profileId)
        assertEquals("", content.castDeviceName)
        // The origin OS is android even with every optional input missing.
        assertEquals("android", content.originOsName)
    }
}
