/*
 * Reads and saves identities, several at once if given, and exposes their JSON as a LiveData
 * string.
 */
package app.report.callback

import androidx.lifecycle.LiveData
import com.dalrera.android.services.common.api.data.Identity

/** The user's identities the core services keep and send with the app registration. */
interface IdentityStore {
    fun getIdentities(): List<Identity>

    fun saveIdentities(vararg identities: Identity)

    /** The identities as the JSON the backend gets. */
    fun getIdentitiesLiveData(): LiveData<String>
}
