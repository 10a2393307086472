/*
 * Stand-in for Firebase Crashlytics (no registry here serves it): keeps the user id; with no crash
 * server here, recorded exceptions are not sent.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    @Volatile
    var userId: String? = null
        private set

    fun setUserId(identifier: String) {
        userId = identifier
    }

    fun recordException(throwable: Throwable) {}

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
