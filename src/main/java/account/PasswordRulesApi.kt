/*
 * Declares one suspend Retrofit call that fetches passwordRules.json relative to the client's base
 * URL.
 */
package account

import com.beltenia.rmcbfmplay.account.ws.model.GetPasswordRulesResponseWsModel
import retrofit2.Response
import retrofit2.http.GET

interface PasswordRulesApi {
    @GET("passwordRules.json")
    suspend fun getPasswordRules(): Response<GetPasswordRulesResponseWsModel>
}
