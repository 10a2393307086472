/*
 * Retrofit GET for freewheel_ids.json under the package name and version paths, relative to the
 * base URL, returning the raw Response for callers to inspect.
 */
package freewheel2

import com.beltenia.rmcbfmplay.core.dataservice.freewheel.ws.model.FreeWheelIdsResponseWsModel
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.Response

interface FreeWheelIdsApi {

    @GET("{packageName}/conf/{version}/freewheel_ids.json")
    suspend fun fetchFreeWheelIds(
        @Path("packageName") packageName: String,
        @Path("version") version: String
    ): Response<FreeWheelIdsResponseWsModel>
}
