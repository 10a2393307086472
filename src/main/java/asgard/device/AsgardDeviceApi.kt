/*
 * Declares the Retrofit endpoints for the device service: a POST that deletes a device from a JSON
 * request body, and a GET that lists devices.
 */
package asgard.device

import com.dalrera.android.tv.device.ws.model.AsgardDeleteDeviceRequestWsModel
import com.dalrera.android.tv.device.ws.model.AsgardDeleteDeviceResponseWsModel
import com.dalrera.android.tv.device.ws.model.AsgardDeviceWsModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface AsgardDeviceApi {
    @POST("asgard-domain/public/deleteDevice")
    suspend fun deleteDevice(
        @Body asgardDeleteDeviceRequestWsModel: AsgardDeleteDeviceRequestWsModel
    ): Response<AsgardDeleteDeviceResponseWsModel>

    /**
     * The token travels here as a URL query parameter, while the delete call carries it inside its
     * request body.
     */
    @GET("asgard-domain/public/listDevice")
    suspend fun listDevice(
        @Query("token") token: String
    ): Response<List<AsgardDeviceWsModel>>
}
