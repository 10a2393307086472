/*
 * Converts the two kinds of DRM failure into DataError values: Media3 license callback failures go
 * through the shared toDataError conversion, and PlayReady failures become app errors.
 */
package errors

import androidx.media3.exoplayer.drm.MediaDrmCallbackException
import app.drm.toDataError
import com.dalrera.android.services.common.api.data.DataError
import com.welvelia.android.drm.PlayReadyLibrary

/** DRM failures as the data errors that service-call traces report. */
object DrmErrorMapper {
    @JvmStatic
    fun fromCallbackException(e: MediaDrmCallbackException): DataError<*> = toDataError(e)

    /** A PlayReady library failure, as an app error carrying its error type. */
    @JvmStatic
    fun fromPlayReadyException(e: PlayReadyLibrary.PlayReadyException): DataError<*> =
        DataError.AppError(e.type, e)
}
