package app.nielsen

import nielsen.NielsenIdsResponseWsModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * API Nielsen pour récupérer nielsen_ids.json.
 */
interface NielsenIdsApi {
    /**
     * Récupère le fichier nielsen_ids.json.
     *
     * @param packageName Nom du package (= config.packageName)
     * @param version Version de la configuration (= config.contentVersion)
     */
    @GET("{packageName}/conf/{version}/nielsen_ids.json")
    suspend fun fetchNielsenIds(
        @Path("packageName") packageName: String,
        @Path("version") version: String
    ): Response<NielsenIdsResponseWsModel>
}
