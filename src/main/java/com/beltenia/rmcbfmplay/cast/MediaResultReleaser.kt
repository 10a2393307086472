package com.beltenia.rmcbfmplay.cast

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.ResultCallback

/**
 * Receives the result of changing the active media tracks on the cast device.
 */
internal object MediaResultReleaser :
    ResultCallback<RemoteMediaClient.MediaChannelResult> {
    /**
     * Holds no state, so this one shared object serves every active-track change request.
     */
    override fun onResult(result: RemoteMediaClient.MediaChannelResult) {
        release(result)
    }

    fun release(mediaChannelResult: RemoteMediaClient.MediaChannelResult) {
        mediaChannelResult.status.isSuccess()
    }
}
