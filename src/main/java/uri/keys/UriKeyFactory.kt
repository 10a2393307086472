package uri.keys

import android.net.Uri

import k8.RequestHolder

import o8.keySuffix

class UriKeyFactory : KeyFactory {
    /**
     * data must be a Uri; any other type throws ClassCastException.
     */
    override fun createKey(
        data: Any,
        request: RequestHolder,
    ) = createUriKey(data as Uri, request)

    fun createUriKey(
        uri: Uri,
        request: RequestHolder,
    ): String = if (uri.scheme == "android.resource") {
        val configuration = request.context.resources.configuration
        buildString {
            append(uri).append('-')
            append(configuration.keySuffix())
        }
    } else {
        uri.toString()
    }
}
