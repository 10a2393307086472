/*
 * Stand-in for Firebase Authentication (no registry here serves it, and its sign-in servers can't
 * be had): one sign-in state per process; an anonymous sign-in always succeeds with a new user id.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseUser internal constructor(val uid: String)

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInAnonymously(): Task<AuthResult> {
        // Always a new id here; Firebase returns the already signed-in anonymous user instead.
        val user = FirebaseUser(UUID.randomUUID().toString())
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAuth = instance
    }
}
