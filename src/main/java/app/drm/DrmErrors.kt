/*
 * Maps a DRM callback failure to the app's data error by its direct cause.
 */
package app.drm

import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.drm.MediaDrmCallbackException
import com.dalrera.android.services.common.api.data.DataError

/** A failed license or provisioning call as a data error: the HTTP code when the server answered, else a network error. */
fun toDataError(e: MediaDrmCallbackException): DataError<*> {
    val cause = e.cause
    // Only the immediate cause is checked. A 403 answer becomes HttpError(403), and any other
    // cause becomes NetworkError.
    return if (cause is HttpDataSource.InvalidResponseCodeException) DataError.HttpError(cause.responseCode)
    else DataError.NetworkError(e)
}
