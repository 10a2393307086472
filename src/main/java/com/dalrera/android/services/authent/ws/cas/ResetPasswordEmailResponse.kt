package com.dalrera.android.services.authent.ws.cas

import kn.a_2
import kn.c_2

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
    @a_2
    @c_2("ReponseGestionTokenCreerToken")
    var resetPasswordContent: ResetPasswordEmailContent? = null

    override fun toString(): String {
        return ""
    }
}
