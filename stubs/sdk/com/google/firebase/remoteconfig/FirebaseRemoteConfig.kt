/*
 * Stand-in for Firebase Remote Config (no registry here serves it): the one config instance of the
 * process; with no config server here, nothing is fetched.
 */
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {
    /** No value is ever fetched here, so every key reads as Firebase's empty default. */
    fun getString(key: String): String = ""

    /** No config server here: the fetch completes at once with nothing new. */
    fun fetch(): com.google.android.gms.tasks.Task<Void> = com.google.android.gms.tasks.Tasks.forResult(null)

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
