/*
 * Replaces the stored profiles of one login with those converted from the Gen8 list, marks as
 * active the profile whose id equals activeId, and then records a gen8_profiles sync.
 */
package app.auth2

import app.api.profileFromGen8
import com.dalrera.android.tv.authent.ws.gen8.model.Gen8ProfileWsModel
import kotlin.jvm.internal.Ref

private class Gen8ProfileSyncJob(
    private val authSync: AuthSync,
    private val login: String,
    private val gen8Profiles: List<Gen8ProfileWsModel>,
    private val activeId: Ref.ObjectRef<String?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        authSync.profileDao.deleteByLogin(login)
        authSync.currentSyncs.remove(login)
        // Entries that profileFromGen8 maps to null are dropped and never inserted.
        gen8Profiles.mapNotNull {
            it.profileFromGen8(login = login, active = activeId.element == it.id)
        }.forEach { authSync.profileDao.insertProfile(it) }
        authSync.recordSync(login, "gen8_profiles")
    }
}
