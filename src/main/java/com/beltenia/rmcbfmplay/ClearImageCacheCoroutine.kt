/*
 * Clears Glide's disk image cache, then restarts the app through the activity.
 */
package com.beltenia.rmcbfmplay

import com.bumptech.glide.Glide

class ClearImageCacheCoroutine(private val activity: MainActivity) {
    suspend operator fun invoke() {
        Glide.get(activity.applicationContext).clearDiskCache()
        activity.restartApp()
    }
}
