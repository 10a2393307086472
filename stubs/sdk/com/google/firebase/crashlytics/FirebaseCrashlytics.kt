/*
 * Stand-in for Firebase Crashlytics (no registry here serves it): keeps the user id and the
 * exceptions recorded in this process; with no crash server here, nothing is sent.
 */
package com.google.firebase.crashlytics

import java.util.Collections

class FirebaseCrashlytics private constructor() {

    @Volatile
    var userId: String? = null
        private set

    val recordedExceptions: MutableList<Throwable> = Collections.synchronizedList(mutableListOf())

    fun setUserId(identifier: String) {
        userId = identifier
    }

    fun recordException(throwable: Throwable) {
        recordedExceptions += throwable
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
