/*
 * Stand-in for Firebase Analytics (no registry here serves it): the one analytics instance of the
 * process; with no analytics server here, nothing is collected or sent.
 */
package com.google.firebase.analytics

import com.google.firebase.Firebase

class FirebaseAnalytics private constructor() {
    companion object {
        internal val instance = FirebaseAnalytics()
    }
}

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.instance
