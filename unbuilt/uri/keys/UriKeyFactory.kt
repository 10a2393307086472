/*
 * Builds cache key strings from a Uri, appending the configuration's night-mode bits for
 * android.resource URIs so their day and night resources get different keys.
 */
package uri.keys

import android.net.Uri

import coil.request.Options

class UriKeyFactory : KeyFactory {
    /**
     * data must be a Uri; any other type throws ClassCastException.
     */
    override fun createKey(
        data: Any,
        request: Options,
    ) = createUriKey(data as Uri, request)

    fun createUriKey(
        uri: Uri,
        request: Options,
    ): String = if (uri.scheme == "android.resource") {
        val configuration = request.context.resources.configuration
        buildString {
            append(uri).append('-')
            // Only the night bits of uiMode are kept, so with UI_MODE_NIGHT_YES (0x20) the key
            // ends in "-32".
            append(configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK)
        }
    } else {
        uri.toString()
    }
}
