/*
 * Posts a block to the main looper after a delay; the post can't be cancelled.
 */
package com.beltenia.rmcbfmplay.core.player.ads.exoima

import android.os.Handler
import android.os.Looper

/** Runs [block] on the main thread after [delayMs]. */
internal fun runDelayed(delayMs: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, delayMs)
}
