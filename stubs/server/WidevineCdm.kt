/*
 * Stand-in for the device's Widevine content decryption module (a part of the device, which can't be had here): a
 * Robolectric shadow of android.media.MediaDrm whose native calls open sessions and make key requests, the request
 * body being the stream's init data as the app's licence call sends it on, and that tell the module's version, as a
 * device's module does (the player reads it before choosing a decoder). It holds no keys and decrypts nothing: a
 * stream it is asked for plays only as far as its licence request. The launcher and the tests that play a protected
 * stream opt in with @Config(shadows = [ShadowWidevineCdm::class]).
 */
package stubs.server

import android.media.MediaDrm
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers

@Implements(MediaDrm::class)
class ShadowWidevineCdm {

    private var sessions = 0

    @Implementation
    protected fun openSessionNative(level: Int): ByteArray = byteArrayOf((++sessions).toByte())

    @Implementation
    protected fun getPropertyString(name: String): String? = if (name == MediaDrm.PROPERTY_VERSION) "18.0.0" else null

    @Implementation
    protected fun getKeyRequestNative(
        scope: ByteArray, init: ByteArray?, mimeType: String?, keyType: Int, optionalParameters: HashMap<String, String>?,
    ): MediaDrm.KeyRequest = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest::class.java).also {
        ReflectionHelpers.setField(it, "mData", init ?: ByteArray(0))
        ReflectionHelpers.setField(it, "mDefaultUrl", "")
        // keyType is ignored, so every request comes back as initial, whereas a real MediaDrm
        // gives a release request for KEY_TYPE_RELEASE.
        ReflectionHelpers.setField(it, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL)
    }
}
