package freewheel2

import com.beltenia.rmcbfmplay.core.dataservice.freewheel.ws.model.FreeWheelIdsResponseWsModel
import j20.f_2
import j20.s_2
import retrofit2.Response

interface FreeWheelIdsApi {

    /**
     * Path is relative to the base URL set on the Retrofit instance; both placeholders are filled
     * from the call arguments.
     */
    @f_2("{packageName}/conf/{version}/freewheel_ids.json")
    suspend fun fetchFreeWheelIds(
        @s_2("packageName") packageName: String,
        @s_2("version") version: String
    ): Response<FreeWheelIdsResponseWsModel>
}
