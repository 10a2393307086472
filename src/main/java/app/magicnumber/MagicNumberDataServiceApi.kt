/*
 * Suspending calls: one fetches the request behind a code, with a result of unspecified type, and
 * one signs out.
 */
package app.magicnumber

import com.dalrera.android.services.common.api.data.DataResult

/** Gives the signed-in account's credentials to the TV showing a code. */
interface MagicNumberDataServiceApi {
    suspend fun fetchMagicNumber(code: String): DataResult<*>

    suspend fun signOut()
}
