package provision

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url
import java.util.HashMap

/**
 * API to access a URL by POST method without any parameter expected
 */
interface ProvisionApi {
    @POST
    suspend fun provisionRequest(@Url url: String, @Body request : HashMap<String, String> = HashMap()) : Response<ResponseBody>
}
