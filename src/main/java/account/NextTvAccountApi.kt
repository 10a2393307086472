/*
 * Declares the suspend Retrofit calls that read, create, update and delete an account. Each
 * returns the raw Response, so the caller can inspect both the body and the error body.
 */
package account

import com.beltenia.rmcbfmplay.account.ws.model.CreateNextTvAccountRequestWsModel
import com.beltenia.rmcbfmplay.account.ws.model.CreateNextTvAccountResponseWsModel
import com.beltenia.rmcbfmplay.account.ws.model.DeleteNextTvAccountRequestWsModel
import com.beltenia.rmcbfmplay.account.ws.model.DeleteNextTvAccountResponseWsModel
import com.beltenia.rmcbfmplay.account.ws.model.GetNextTvAccountResponseWsModel
import com.beltenia.rmcbfmplay.account.ws.model.UpdateNextTvAccountRequestWsModel
import com.beltenia.rmcbfmplay.account.ws.model.UpdateNextTvAccountResponseWsModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

internal interface NextTvAccountApi {

    /**
     * Reads the account identified by the token sent in the Cas-Authentication-Token header.
     */
    @GET("next/account")
    suspend fun getAccount(@Header("Cas-Authentication-Token") token: String): Response<GetNextTvAccountResponseWsModel>

    /**
     * Deletion is a POST with a body rather than an HTTP DELETE, and the token goes in the header.
     */
    @POST("next/delete/account")
    suspend fun deleteAccount(
        @Header("Cas-Authentication-Token") token: String,
        @Body deleteNextTvAccountRequest: DeleteNextTvAccountRequestWsModel
    ): Response<DeleteNextTvAccountResponseWsModel>

    /**
     * Unlike the other calls, creation sends no Cas-Authentication-Token header, only the request
     * body.
     */
    @POST("next/v2/account")
    suspend fun createAccount(@Body createNextTvAccountRequest: CreateNextTvAccountRequestWsModel): Response<CreateNextTvAccountResponseWsModel>

    @POST("next/update/account")
    suspend fun updateAccount(
        @Header("Cas-Authentication-Token") token: String,
        @Body updateNextTvAccountRequest: UpdateNextTvAccountRequestWsModel
    ): Response<UpdateNextTvAccountResponseWsModel>
}
