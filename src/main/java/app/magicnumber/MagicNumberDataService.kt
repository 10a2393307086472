package app.magicnumber

import app.magicnumber2.Decryptor
import app.magicnumber2.MagicNumberData
import app.magicnumber2.MagicNumberDataServiceConfig
import app.magicnumber2.MagicNumberProvider
import app.magicnumber2.MagicNumberRepository
import app.magicnumber2.StatusCode
import app.magicnumber2.Store
import app.magicnumber2.Version
import app.error.ServiceCallTrace
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.services.common.api.data.Event
import com.google.firebase.Firebase
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.database
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import java.security.GeneralSecurityException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Implementation of [MagicNumberDataServiceApi] for the Magic Number feature
 * @property magicNumberDataServiceConfig [MagicNumberDataServiceConfig] Global configuration of the Magic Number feature
 * @property magicNumberDataServiceCallback [Store] Callback supplying the Firebase app, the report callback and the provider's credentials
 */
class MagicNumberDataService(
    private val magicNumberDataServiceConfig: MagicNumberDataServiceConfig,
    private val magicNumberDataServiceCallback: Store
) : MagicNumberDataServiceApi {

    companion object {
        /**
         * Logger for this class
         */
        private val log = LoggerFactory.getLogger(MagicNumberDataService::class.java)
    }

    /**
     * Helper creating repositories and decryptors
     */
    private val helper by lazy {
        createHelper()
    }

    /**
     * Magic number code and the FireBase listener waiting on its requester node.
     * Used to remove the active listener and to check if one is active.
     */
    private var requesterListener: Pair<String, ValueEventListener>? = null

    /**
     * Magic number code and the FireBase listener waiting on its provider node.
     * Used to remove the active listener and to check if one is active.
     */
    private var providerListener: Pair<String, ValueEventListener>? = null

    /**
     * Magic number code to delete on sign-out
     */
    private var code: String? = null

    /**
     * This property is only used as a shortcut to access [FirebaseAuth].
     */
    private val firebaseAuth: FirebaseAuth
        get() {
            // Resolved again on every access; with no app from the store, the default Firebase app
            // is used.
            return magicNumberDataServiceCallback.provider?.let { app ->
                FirebaseAuth.getInstance(app)
            } ?: FirebaseAuth.getInstance()
        }

    /**
     * This property is only used as a shortcut to access [FirebaseDatabase].
     */
    private val fireBaseDatabase: FirebaseDatabase
        get() {
            // Resolved again on every access; with no app from the store, the default Firebase app
            // is used.
            return magicNumberDataServiceCallback.provider?.let { app ->
                Firebase.database(app)
            } ?: FirebaseDatabase.getInstance()
        }

    /**
     * Builds the magic number key from a requested code
     */
    private val localStore: PlayableContext by lazy {
        createLocalStore()
    }

    private fun createLocalStore(): PlayableContext {
        // The key length comes from the configured magic number size.
        return PlayableContext(magicNumberDataServiceConfig.magicNumberSize)
    }

    private fun createRepository(): MagicNumberRepository {
        return helper.createRepository(magicNumberDataServiceConfig.requesterEncryptionType)
    }

    private fun createHelper(): MagicNumberDataServiceHelper {
        return MagicNumberDataServiceHelper()
    }

    private val repository: MagicNumberRepository by lazy {
        createRepository()
    }

    /**
     * Sign-in to Firebase, anonymously if no user is signed in yet
     */
    private suspend fun ensureSignedIn(): DataResult<FirebaseUser> {
        val auth = firebaseAuth

        // An already signed-in user is returned at once without any network call.
        return suspendCoroutine { cont ->
            auth.currentUser?.let {
                cont.resume(DataResult.Success(it))
            } ?: run {
                // the email sign-in setting is read, but the sign-in is always anonymous
                magicNumberDataServiceConfig.emailSignIn
                signInAnonymous(auth, cont)
            }
        }
    }

    /**
     * Sign-in to Firebase with an annonymous user
     */
    private fun signInAnonymous(auth: FirebaseAuth, cont: Continuation<DataResult<FirebaseUser>>) {
        val report = ServiceCallTrace("firebase_magic_number_sign_in_anonymous")

        auth.signInAnonymously().addOnCompleteListener { task ->

            auth.currentUser?.takeIf {
                // Success needs both a successful task and a current user; if either is missing
                // the failure branch runs.
                task.isSuccessful
            }?.let {
                report.putAnonymousAttribute("uid", it.uid)
                magicNumberDataServiceCallback.settings.onResult(
                    report, DataResult.Success(Unit)
                )
                cont.resume(
                    DataResult.Success(it)
                )
            } ?: run {
                // Sign-in fail: an error occurred in Firebase side.
                val e: Exception? = task.exception
                // Check if in failure due to no network connection
                magicNumberDataServiceCallback.settings.onError(
                    report,
                    (e as? FirebaseNetworkException)?.let {
                        DataError.NetworkError(
                            it
                        )
                    } ?: DataError.WsError("no_user", e)
                )
                // Return the global result of sign in callback
                cont.resume(
                    DataResult.Failure(DataError.AppError(
                        (e as? FirebaseNetworkException)?.let {
                            StatusCode.STATUS_NO_NETWORK
                        } ?: StatusCode.STATUS_INVALID_SIGN_IN
                    ))
                )
            }
        }
    }

    /**
     * Delete a known magic number
     * @param code Unique value of the magic number to delete in FireBase
     */
    private suspend fun deleteMagicNumber(
        code: String
    ): DataResult<Unit> {
        // unregister listener if needed
        if (providerListener != null) {
            removeProviderListener()
        }

        // unregister listener if needed
        if (requesterListener != null) {
            removeRequesterListener()
        }

        val report = ServiceCallTrace("firebase_magic_number_delete")
        report.putAttribute("code", code)
        return suspendCoroutine { cont ->
            // remove everything related to this magic number
            fireBaseDatabase.getReference()
                .child("magic-numbers")
                .child(code)
                .removeValue(object : DatabaseReference.CompletionListener {
                    override fun onComplete(
                        error: DatabaseError?,
                        ref: DatabaseReference
                    ) {
                        val result = error?.let {
                            DataResult.Failure(
                                error = it.toDataError()
                            )
                        } ?: run {
                            DataResult.Success(Unit)
                        }
                        // The report gets the Firebase error while the caller only receives
                        // STATUS_INVALID_MAGIC_NUMBER.
                        magicNumberDataServiceCallback.settings.onResult(report, result)

                        error?.let {
                            cont.resume(
                                DataResult.Failure(
                                    error = DataError.AppError(StatusCode.STATUS_INVALID_MAGIC_NUMBER)
                                )
                            )
                        } ?: run {
                            // reset only if remove didn't fail
                            this@MagicNumberDataService.code = null

                            cont.resume(
                                DataResult.Success(Unit)
                            )
                        }
                    }
                })
        }
    }

    /**
     * Listen to the requester in FireBase for a given magic number identified by [code]
     * @param code Unique value of the magic number to listen to in FireBase
     */
    private suspend fun listenForRequester(
        user: FirebaseUser,
        code: String
    ): DataResult<MagicNumberData> {

        return suspendCoroutine { cont ->
            var ref = fireBaseDatabase.getReference()
                .child("magic-numbers")
                .child(code)

            // The path must match the one built in removeRequesterListener, or that removal would
            // target a node without this listener.
            when (magicNumberDataServiceConfig.version) {
                Version.V1 -> {
                    // nothing to add to default reference
                }
                Version.V2 -> {
                    // indicate that reference points on requester sub-node in magic number tree
                    ref = ref.child("requester")
                }
            }

            val report = ServiceCallTrace("firebase_magic_number_listen_requester")
            report.putAttribute("code", code)
            // add listener to this magic number tree
            requesterListener = Pair(
                code,
                ref.addValueEventListener(RequesterListener(report, ref, cont))
            )
        }
    }

    /**
     * Private class to represent a value event listener in the context of listening the requester's credentials
     * @property cont Continuation. Suspending lambda via suspendCoroutine
     */
    private inner class RequesterListener(
        private val report: ServiceCallTrace,
        private val ref: DatabaseReference,
        private val cont: Continuation<DataResult<MagicNumberData>>
    ) : ValueEventListener {
        override fun onCancelled(error: DatabaseError) {
            magicNumberDataServiceCallback.settings.onError(
                report, error.toDataError()
            )
            // Detached before resuming for the same reason as in onDataChange, since a
            // continuation may be resumed only once.
            ref.removeEventListener(this)
            requesterListener = null
            cont.resume(
                DataResult.Failure(
                    error = DataError.AppError(StatusCode.STATUS_INVALID_MAGIC_NUMBER)
                )
            )
        }

        /**
         * The first call delivers the current value, which is null until a requester has written,
         * so the continuation only resumes once the node holds data and later updates keep
         * waiting.
         */
        override fun onDataChange(snapshot: DataSnapshot) {
            snapshot.value?.let {
                report.putAttribute(
                    "requester.src",
                    snapshot.child("src").value.toString()
                )
                magicNumberDataServiceCallback.settings.onResult(
                    report, DataResult.Success(
                        Unit
                    )
                )

                // The listener is detached and the field cleared before resuming, because another
                // onDataChange on a resumed continuation would throw IllegalStateException.
                ref.removeEventListener(this)
                requesterListener = null

                // copy every child of the requester node as a string value
                val data = HashMap<String, String>()
                // Every child value is stored as its toString(), so numbers and nested nodes reach
                // the decryptor as text and a null child becomes the string "null".
                snapshot.children.forEach { child ->
                    child.key?.let { key ->
                        data[key] = child.value.toString()
                    }
                }

                cont.resume(
                    DataResult.Success(
                        MagicNumberData(data)
                    )
                )
            }
        }
    }

    /**
     * Set a provider in FireBase with the given [data] for a given magic number identified by [code]
     * @param data HashMap<String, String> Provider data to store in Firebase in order to give access to the requester
     */
    private suspend fun setProvider(user: FirebaseUser, code: String, data: HashMap<String, String>) =
        suspendCoroutine<DataResult<Unit>> { cont ->
            var ref = fireBaseDatabase.getReference()
                .child("magic-numbers")
                .child(code)
            // The same V1/V2 rule as removeProviderListener, so writes and listener removal
            // address the same node.
            when (magicNumberDataServiceConfig.version) {
                Version.V1 -> {
                    // nothing to add to default reference
                }
                Version.V2 -> {
                    // indicate that reference points on providers sub-node in magic number tree
                    ref = ref.child("provider")
                }
            }

            val report = ServiceCallTrace("firebase_magic_number_set_provider")
            report.putAttribute("code", code)
            // Set the provider's credentials
            ref.updateChildren(data as Map<String, Any>, object : DatabaseReference.CompletionListener {
                override fun onComplete(
                    error: DatabaseError?,
                    ref: DatabaseReference
                ) {
                    val result = error?.let {
                        DataResult.Failure(
                            error = it.toDataError()
                        )
                    } ?: run {
                        DataResult.Success(Unit)
                    }

                    magicNumberDataServiceCallback.settings.onResult(report, result)

                    error?.let {
                        cont.resume(
                            DataResult.Failure(
                                error = DataError.AppError(StatusCode.STATUS_INVALID_MAGIC_NUMBER)
                            )
                        )
                    } ?: run {
                        cont.resume(
                            DataResult.Success(Unit)
                        )
                    }
                }
            })
        }

    /**
     * Transforms a DatabaseError entity into a [DataError]
     * @param tryNumber Optional try number appended to the error reference
     */
    private fun DatabaseError.toDataError(tryNumber: Int? = null): DataError<*> {
        // Here code is the DatabaseError code, not the magic number field; for example code -3
        // with tryNumber 2 gives "-3:try=2", and without tryNumber just "-3".
        return DataError.WsError(
            tryNumber?.let {
                "$code:try=$it"
            } ?: code.toString()
        )
    }

    /**
     * Build a map of credentials compliant with [Firebase] database
     * @param provider Plane text credentials supplied by provider's application
     * @param decryptor Decryptor used to encrypt the provider's credentials
     */
    private fun buildCredentials(provider: MagicNumberProvider, decryptor: Decryptor): HashMap<String, String> {
        // set provider's credentials
        val credentials = hashMapOf<String, String>()
        // The timestamp is milliseconds since the epoch written as a decimal string.
        credentials["ts"] = System.currentTimeMillis().toString()
        credentials["src"] = magicNumberDataServiceConfig.source
        // decrypt may throw GeneralSecurityException, which setEncryptedProvider catches before
        // anything is written.
        credentials["login"] = decryptor.encrypt(provider.login)
        credentials["password"] = decryptor.encrypt(provider.password)
        // The type key is only written when an account type exists, so an update leaves any
        // earlier value in place.
        provider.accountType?.let {
            credentials["type"] = it
        }

        return credentials
    }

    /**
     * Set a encrypted provider's credentials in FireBase for a given magic number identified by [code]
     * @param decryptor Data class decryptor used to encrypt the provider's data before storing it to
     * Firebase
     */
    private suspend fun setEncryptedProvider(user: FirebaseUser, code: String, decryptor: Decryptor): DataResult<*> {

        // Without credentials the call fails with STATUS_NO_CREDENTIALS before Firebase is
        // touched.
        val provider = magicNumberDataServiceCallback.fetch() as MagicNumberProvider? ?: run {
            return DataResult.Failure(
                error = DataError.AppError(StatusCode.STATUS_NO_CREDENTIALS)
            )
        }

        return try {
            val credentials = buildCredentials(provider, decryptor)
            setProvider(user, code, credentials)
        } catch (e: GeneralSecurityException) {
            // Only GeneralSecurityException is caught; the decryptor parameters go into the event
            // as anonymous values.
            magicNumberDataServiceCallback.settings.onEvent(
                Event.newBuilder()
                    .typeError()
                    .key("firebase_magic_number").value("encryption")
                    .also {
                        decryptor.parameters.forEach { entry ->
                            it.addAnonymousToKvStore(entry.key, entry.value)
                        }

                    }.build()
            )
            DataResult.Failure(
                error = DataError.AppError(StatusCode.STATUS_ENCRYPTION_ERROR)
            )
        }
    }

    /**
     * Remove any active listener on the provider node
     */
    private fun removeProviderListener() {
        providerListener?.let { pair ->
            val code = pair.first
            val listener = pair.second

            // The field is cleared first so a repeated call finds nothing to remove.
            providerListener = null

            var ref = fireBaseDatabase.getReference()
                .child("magic-numbers")
                .child(code)

            // Must pick the same sub-node as setProvider and the provider listener use.
            when (magicNumberDataServiceConfig.version) {
                Version.V1 -> {
                    // nothing to add to default reference
                }
                Version.V2 -> {
                    // indicate that reference points on providers sub-node in magic number tree
                    ref = ref.child("provider")
                }
            }
            // remove the db listener
            ref.removeEventListener(listener)
        }
    }

    /**
     * Remove any active listener on the requester node
     */
    private fun removeRequesterListener() {
        requesterListener?.let { pair ->
            val code = pair.first
            val listener = pair.second

            // The field is cleared first so a repeated call finds nothing to remove.
            requesterListener = null

            var ref = fireBaseDatabase.getReference()
                .child("magic-numbers")
                .child(code)

            // Must pick the same sub-node as listenForRequester used when adding the listener.
            when (magicNumberDataServiceConfig.version) {
                Version.V1 -> {
                    // nothing to add to default reference
                }
                Version.V2 -> {
                    // indicate that reference points on requester sub-node in magic number tree
                    ref = ref.child("requester")
                }
            }
            // remove the db listener
            ref.removeEventListener(listener)
        }
    }

    override suspend fun fetchMagicNumber(
        code: String
    ): DataResult<*> = withContext(Dispatchers.IO) {

        // Always sign-in.
        // Handle sign-in result
        var result: DataResult<*> = ensureSignedIn()

        // A sign-in failure returns here without reaching signOut.
        if (result is DataResult.Failure) {
            return@withContext result
        }

        // retrieved firebase user
        val firebaseUser = (result as DataResult.Success<*>).result as FirebaseUser

        // magic number key of the requested code
        val magicNumber = localStore.get(code)

        // start listening for requester then handle result
        result = listenForRequester(firebaseUser, magicNumber)

        if (result is DataResult.Success<*>) {

            // The requester data is what the decryptor is built from, so this step must follow
            // listenForRequester.
            val decryptor = helper.createDecryptor(result.result as MagicNumberData)

            // Store the provider's encrypted credentials
            result = setEncryptedProvider(firebaseUser, magicNumber, decryptor)
            if (result is DataResult.Success<*>) this@MagicNumberDataService.code = magicNumber

        }

        // In any case we sign-out
        signOut()

        result
    }

    override suspend fun signOut() {
        val fbAuth = firebaseAuth
        withContext(Dispatchers.IO) {
            // With no signed-in user nothing is deleted or detached.
            fbAuth.currentUser ?: run {
                // no sign-in at all, do nothing
                return@withContext
            }
            // delete the current magic number if any
            code?.let {
                // The node is deleted while still signed in, since the deletion needs the current
                // user's session.
                deleteMagicNumber(it)
            }

            if (providerListener != null) {
                removeProviderListener()
            }

            if (requesterListener != null) {
                removeRequesterListener()
            }

            // Sign-out comes last so the preceding database calls still run as the signed-in user.
            fbAuth.signOut()
        }
    }
}
