package splash

import com.dalrera.android.services.core.sfr.ws.model.ApplicationWsModel
import com.dalrera.android.services.core.sfr.ws.model.MoreInfoSettingsWsModel
import com.dalrera.android.services.core.sfr.ws.model.SplashSettingsWsModel
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * CDN files read by [SplashRepository], under the application's package name.
 */
interface SplashApi {

    @GET("{applicationId}/applications/{language}/list.json")
    suspend fun fetchList(@Path("applicationId") applicationId: String, @Path("language") language: String): Response<List<ApplicationWsModel>>

    @GET("{applicationId}/more_info/settings.json")
    suspend fun fetchMoreInfoSettings(@Path("applicationId") applicationId: String): Response<MoreInfoSettingsWsModel>

    @GET("{applicationId}/splash/{version}/{language}/{size}/{picture}")
    suspend fun fetchPicture(
        @Path("applicationId") applicationId: String,
        @Path("version") version: Int,
        @Path("language") language: String,
        @Path("size") size: String,
        @Path("picture") picture: String
    ): Response<ResponseBody>

    @GET("{applicationId}/splash/settings.json")
    suspend fun fetchSplashSettings(@Path("applicationId") applicationId: String): Response<SplashSettingsWsModel>
}
