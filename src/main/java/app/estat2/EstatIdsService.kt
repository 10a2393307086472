/*
 * Declares the Retrofit GET for the Estat ids file. The path under the base URL is built from the
 * package name and the version.
 */
package app.estat2

import com.beltenia.rmcbfmplay.core.dataservice.estat.ws.model.EstatIdsResponseWsModel
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.Response

internal interface EstatIdsService {

    @GET("{packageName}/conf/{version}/estat_ids.json")
    suspend fun fetchEstatIds(@Path("packageName") packageName: String, @Path("version") version: String): Response<EstatIdsResponseWsModel>

}
