package com.dalrera.android.services.authent.ws.cas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
{
   "ReponseGestionTokenCreerToken":{
      "codeRetour":2003,
      "libelleRetour":"Cet identifiant n'existe pas dans le magasin d'identités, LDAP index personnalisé ne renvoie aucun résultat",
      "exception":"NotificationException"
   }
}
(400)
*/
class ResetPasswordEmailResponse {

    /**
     * The 400 sample nests codeRetour, libelleRetour and exception under
     * "ReponseGestionTokenCreerToken", so this field holds that inner object.
     */
    @Expose
    @SerializedName("ReponseGestionTokenCreerToken")
    var resetPasswordContent: ResetPasswordEmailContent? = null

    override fun toString(): String {
        return ""
    }
}
