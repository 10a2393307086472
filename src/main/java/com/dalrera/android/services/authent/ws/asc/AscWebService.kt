package com.dalrera.android.services.authent.ws.asc

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Interface gérer l'api ASC.
 */
internal interface AscWebService {

    /**
     * Header names must be compile-time constants because Retrofit annotations only accept
     * constant values. Paths starting with "/" resolve from the host root and drop any path in the
     * base URL, while the paths without it are appended to that base path.
     */
    companion object {
        /**
         * This header carries the CAS token for calls made on behalf of a signed-in user.
         * changePassword sends only this header and no basic authentication. getPasswordRules
         * sends it together with the basic header.
         */
        private const val HEADER_CAS = "casauthenticationtoken"
        /**
         * Every basicAuth parameter is nullable. When it is null, Retrofit leaves the
         * Authorization header out of the request rather than sending an empty value. A caller
         * without credentials can therefore still call verifyLogin, reinitPassword,
         * getPasswordRules and passwordMedia.
         */
        private const val BASIC_AUTH = "Authorization"
    }

    /**
     * Verification du login.
     * @param basicAuth Authentification basique en base64 au format proposé par ASC.
     * @param login Login a vérifier.
     * @param apiConsumer Identifiant de l'application appelante.
     * @return Réponse de l'API.
     */
    @GET("/securite-compte-mid/login/smartphones/2.0/verification/{login}")
    suspend fun verifyLogin(@Header(BASIC_AUTH) basicAuth: String?,
                            @Path("login") login: String,
                            @Query("idAppelant") apiConsumer: String?): Response<Unit>

    /**
     * Réinitialisation du mot de passe.
     * @param basicAuth Authentification basique en base64 au format proposé par ASC.
     * @param apiConsumer Identifiant de l'application appelante.
     * @param reinitPasswordRequest Requete complète de réinitialisation du mot de passe.
     * @return Réponse de l'API.
     */
    @PUT("/securite-compte-mid/mot-de-passe/smartphones/2.0/reinitialisation")
    suspend fun reinitPassword(@Header(BASIC_AUTH) basicAuth: String?,
                         @Query("idAppelant") apiConsumer: String?,
                         @Body reinitPasswordRequest: ReinitPasswordRequest) : Response<Unit>

    /**
     * Obtention des regles de validation du mot de passe.
     * @param basicAuth Authentification basique en base64 au format proposé par ASC.
     * @param casToken Token de cas authentification
     * @param apiConsumer Identifiant de l'application appelante.
     * @return Réponse de l'API dactegorie [PasswordRulesResponseWsModel].
     */
    @GET("securite-compte-mid/mot-de-passe/web/2.0/regles")
    suspend fun getPasswordRules(@Header(BASIC_AUTH) basicAuth: String?,
                                 @Header(HEADER_CAS) casToken: String,
                                 @Query("idAppelant") apiConsumer: String?): Response<PasswordRulesResponseWsModel>

    /**
     * Obtention des medias pour la réinitialisation du mot de passe.
     * @param basicAuth Authentification basique en base64 au format proposé par ASC.
     * @param login Identifiant de l'utilisateur.
     * @param apiConsumer Identifiant de l'application appelante.
     * @return Réponse de l'API dactegorie [AscPasswordMediaResponseWsModel].
     */
    @GET("/securite-compte-mid/mot-de-passe/smartphones/2.0/medias/{login}")
    suspend fun passwordMedia(@Header(BASIC_AUTH) basicAuth: String?,
                              @Path("login") login: String,
                              @Query("idAppelant") apiConsumer: String?): Response<AscPasswordMediaResponseWsModel>

    /**
     * Modification du mot de passe de l'utilisateur connecté
     * @param casToken Token de cas authentification
     * @param request Requete complete ce changement du mot de passe
     * @param apiConsumer Identifiant de l'application appelante.
     */
    @PUT("securite-compte-mid/mot-de-passe/smartphones/2.0/modification")
    suspend fun changePassword(
        @Header(HEADER_CAS) casToken: String,
        @Body request: ChangePasswordRequest,
        @Query("idAppelant") apiConsumer: String
    ): Response<Unit>
}
