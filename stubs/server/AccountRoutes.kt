/*
 * Stand-in for the account backends: the CAS sign-in service (a plain token issuer for the accounts
 * the store holds, with their password), the NextTV account service, the account-security (ASC)
 * password service and the CDN password rules. Accounts come from data/account/accounts.json and
 * live in memory for the server's lifetime; password rules from data/account/passwordRules.json.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Locale
import java.util.UUID

private class StoredAccount(
    var login: String, var password: String, var civility: String?, var firstname: String?, var lastname: String?,
    var birthdate: String?, var zip_code: String?, var idNext: String, var idASC: String, var medias: List<Map<String, String>>?
)

/** NextTV error ids, as the app maps them (account/NextTvAccountRepository). */
private object NextTvIds {
    const val INVALID_EMAIL = 4098
    const val INVALID_CIVILITY = 40000
    const val LEGAL_AGE = 40002
    const val INVALID_ZIP = 40003
    const val INVALID_TOKEN = 40010
    const val INVALID_BIRTHDATE = 40022
    const val USER_NOT_FOUND = 40410
    const val INVALID_PASSWORD = 40912
    const val ALREADY_NEXT = 40921
}

fun accountRoutes(b: LocalBackend) {
    val gson = Gson()
    val accounts = gson.fromJson(LocalBackend.data("account/accounts.json").readText(), Array<StoredAccount>::class.java).toMutableList()
    val rulesText = LocalBackend.data("account/passwordRules.json").readText()
    val rules = JsonParser.parseString(rulesText).asJsonObject
    val validation = Regex(rules.getAsJsonObject("validationRule").get("regexp").asString)
    val tokens = casTokensOf(b)                          // CAS token -> login
    var nextId = 2000

    fun json(status: Int, body: JsonObject) = LocalBackend.Response(status, body.toString())
    fun nextTvError(status: Int, id: Int, message: String) = json(status, JsonObject().apply {
        addProperty("messageId", id); addProperty("type", "error"); addProperty("message", message)
    })
    fun ascError(status: Int, code: String, message: String) = json(status, JsonObject().apply {
        add("erreur", JsonObject().apply { addProperty("code", code); addProperty("message", message) })
    })
    fun find(login: String) = accounts.firstOrNull { it.login.equals(login, ignoreCase = true) }
    fun basic(header: String?): Pair<String, String>? = header?.takeIf { it.startsWith("Basic ") }?.let {
        runCatching { String(Base64.getDecoder().decode(it.removePrefix("Basic ").trim())) }.getOrNull()
    }?.takeIf { it.contains(":") }?.let { it.substringBefore(":") to it.substringAfter(":") }
    fun header(req: LocalBackend.Request, name: String) = req.headers.entries.firstOrNull { it.key.equals(name, true) }?.value
    fun byToken(req: LocalBackend.Request, name: String) = synchronized(tokens) { header(req, name)?.let { tokens[it] } }?.let { find(it) }

    /** Age in whole years on the given dd/MM/yyyy date, or null if it is no such date. */
    fun age(birthdate: String?): Int? {
        val format = SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).apply { isLenient = false }
        val date = birthdate?.let { runCatching { format.parse(it) }.getOrNull() } ?: return null
        val born = Calendar.getInstance().apply { time = date }
        val now = Calendar.getInstance()
        var years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) years--
        return years
    }

    /** The NextTV checks of a person and address; null when all pass. */
    fun checkPerson(civility: String?, birthdate: String?, zip: String?): LocalBackend.Response? {
        if (civility !in setOf("monsieur", "madame")) return nextTvError(400, NextTvIds.INVALID_CIVILITY, "invalid civility")
        val years = age(birthdate) ?: return nextTvError(400, NextTvIds.INVALID_BIRTHDATE, "invalid birth date")
        if (years < 18) return nextTvError(400, NextTvIds.LEGAL_AGE, "under legal age")
        if (zip == null || !Regex("\\d{5}").matches(zip)) return nextTvError(400, NextTvIds.INVALID_ZIP, "invalid zip code")
        return null
    }

    // CAS: a token for an account the store holds with its password. Depending on the CAS version the
    // user's credentials come as basic auth or as the secret header; both are tried.
    b.route("GET", "/cas/services/rest/([^/]+)/createToken.json") { req, _ ->
        val account = listOf(header(req, "Authorization"), header(req, "secret")).mapNotNull { basic(it) }
            .firstNotNullOfOrNull { (login, password) -> find(login)?.takeIf { it.password == password } }
        if (account == null) {
            json(400, JsonObject().apply {
                add("createToken", JsonObject().apply { addProperty("code", "BAD_CREDENTIALS_EXCEPTION"); addProperty("message", "bad credentials") })
            })
        } else {
            val token = UUID.randomUUID().toString()
            synchronized(tokens) { tokens[token] = account.login }
            json(200, JsonObject().apply { add("createToken", JsonObject().apply { addProperty("code", "0"); addProperty("token", token) }) })
        }
    }

    // CAS user profile of the signed-in account: identity, ids, mobile line and logins
    b.route("GET", "/webservices/userprofile/rest/AccountManagerAndroid/14") { req, _ ->
        val account = byToken(req, "casauthenticationtoken") ?: return@route json(401, JsonObject().apply { addProperty("error", "invalid token") })
        val mobiles = JsonArray()
        account.medias.orEmpty().filter { it["type"] == "MOBILE" }.forEach { m ->
            mobiles.add(JsonObject().apply { addProperty("msisdn", m["media"]); addProperty("statutJoya", "ACTIF") })
        }
        json(200, JsonObject().apply {
            add("ficheAccountManagerAndroid", JsonObject().apply {
                addProperty("civilite", account.civility); addProperty("prenom", account.firstname); addProperty("nom", account.lastname)
                addProperty("idAsc", account.idASC); add("lignesFixes", JsonArray()); add("lignesMobiles", mobiles)
                add("logins", JsonArray().apply { add(account.login) })
            })
        })
    }

    // User-profile service (heimdall): the signed-in account's identity and its lines, by CAS token
    b.route("GET", "/public/api/v2/userProfiles") { req, _ ->
        val account = synchronized(tokens) { req.query["token"]?.let { tokens[it] } }?.let { find(it) }
            ?: return@route json(401, JsonObject().apply { addProperty("error", "invalid token") })
        json(200, JsonObject().apply {
            addProperty("civility", account.civility); addProperty("firstName", account.firstname); addProperty("lastName", account.lastname)
            addProperty("status", "ACTIF"); addProperty("ascId", account.idASC); addProperty("nexttvId", account.idNext)
            add("nexttv", JsonObject().apply { addProperty("status", "ACTIF"); addProperty("operator", "RBP") })
            add("logins", JsonArray().apply { add(account.login) })
        })
    }

    // CDN password rules
    b.route("GET", "/cdn/passwordRules.json") { _, _ -> LocalBackend.Response(200, rulesText) }

    // NextTV account
    b.route("POST", "/next/v2/account") { req, _ -> synchronized(accounts) {
        val body = JsonParser.parseString(req.body).asJsonObject
        val person = body.getAsJsonObject("person")
        fun p(k: String) = person?.get(k)?.takeIf { !it.isJsonNull }?.asString
        val email = p("email").orEmpty()
        val password = p("password").orEmpty()
        val zip = body.getAsJsonObject("address")?.get("zip_code")?.takeIf { !it.isJsonNull }?.asString
        when {
            !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> nextTvError(400, NextTvIds.INVALID_EMAIL, "invalid email")
            !validation.matches(password) -> nextTvError(400, NextTvIds.INVALID_PASSWORD, "invalid password")
            find(email) != null -> nextTvError(409, NextTvIds.ALREADY_NEXT, "user is already next")
            else -> checkPerson(p("civility"), p("birthdate"), zip) ?: run {
                val account = StoredAccount(email, password, p("civility"), null, null, p("birthdate"), zip,
                    "NXT-${nextId++}", "ASC-${nextId++}", listOf(mapOf("type" to "EMAIL", "notification" to "EMAIL", "media" to email, "libelle" to "E-mail", "adresse" to email)))
                accounts += account
                json(201, JsonObject().apply { addProperty("idNext", account.idNext) })
            }
        }
    } }

    b.route("GET", "/next/account") { req, _ ->
        val account = byToken(req, "Cas-Authentication-Token") ?: return@route nextTvError(401, NextTvIds.INVALID_TOKEN, "invalid token")
        json(200, JsonObject().apply {
            add("person", JsonObject().apply {
                addProperty("email", account.login); addProperty("civility", account.civility)
                addProperty("firstname", account.firstname); addProperty("lastname", account.lastname)
                addProperty("birthdate", account.birthdate)
            })
            add("address", JsonObject().apply { addProperty("zip_code", account.zip_code) })
            addProperty("idNext", account.idNext)
        })
    }

    b.route("POST", "/next/update/account") { req, _ -> synchronized(accounts) {
        val account = byToken(req, "Cas-Authentication-Token") ?: return@route nextTvError(401, NextTvIds.INVALID_TOKEN, "invalid token")
        val body = JsonParser.parseString(req.body).asJsonObject
        val person = body.getAsJsonObject("person")
        fun p(k: String) = person?.get(k)?.takeIf { !it.isJsonNull }?.asString
        val zip = body.getAsJsonObject("address")?.get("zip_code")?.takeIf { !it.isJsonNull }?.asString
        checkPerson(p("civility"), p("birthdate"), zip) ?: run {
            account.civility = p("civility"); account.firstname = p("firstname"); account.lastname = p("lastname")
            account.birthdate = p("birthdate"); account.zip_code = zip
            json(200, JsonObject().apply { addProperty("status", "OK") })
        }
    } }

    b.route("POST", "/next/delete/account") { req, _ -> synchronized(accounts) {
        val account = byToken(req, "Cas-Authentication-Token") ?: return@route nextTvError(401, NextTvIds.INVALID_TOKEN, "invalid token")
        val body = JsonParser.parseString(req.body).asJsonObject
        fun p(k: String) = body.get(k)?.takeIf { !it.isJsonNull }?.asString
        if (!account.login.equals(p("login"), true) || account.idNext != p("id") || account.idASC != p("idASC")) {
            nextTvError(404, NextTvIds.USER_NOT_FOUND, "user not found")
        } else {
            accounts.remove(account)
            synchronized(tokens) { tokens.values.removeAll { it == account.login } }
            json(200, JsonObject().apply { addProperty("status", "OK") })
        }
    } }

    // Account security (ASC): login check, reset media, reset, change and rules
    b.route("GET", "/securite-compte-mid/login/smartphones/2.0/verification/([^/]+)") { _, m ->
        if (find(java.net.URLDecoder.decode(m.groupValues[1], "UTF-8")) == null) ascError(404, "LOGIN_INCONNU", "unknown login")
        else LocalBackend.Response(200, "")
    }

    b.route("GET", "/securite-compte-mid/mot-de-passe/smartphones/2.0/medias/([^/]+)") { _, m ->
        val account = find(java.net.URLDecoder.decode(m.groupValues[1], "UTF-8")) ?: return@route ascError(404, "LOGIN_INCONNU", "unknown login")
        json(200, JsonObject().apply { add("reponse", gson.toJsonTree(account.medias.orEmpty()) as JsonArray) })
    }

    b.route("PUT", "/securite-compte-mid/mot-de-passe/smartphones/2.0/reinitialisation") { req, _ ->
        val body = JsonParser.parseString(req.body).asJsonObject
        val account = body.get("login")?.takeIf { !it.isJsonNull }?.asString?.let { find(it) }
            ?: return@route ascError(404, "LOGIN_INCONNU", "unknown login")
        val media = body.get("media")?.takeIf { !it.isJsonNull }?.asString
        if (account.medias.orEmpty().none { it["media"] == media || it["type"] == media }) ascError(400, "MEDIA_INCONNU", "unknown media")
        else LocalBackend.Response(200, "")
    }

    b.route("GET", "/securite-compte-mid/mot-de-passe/web/2.0/regles") { req, _ ->
        byToken(req, "casauthenticationtoken") ?: return@route ascError(401, "TOKEN_INVALIDE", "invalid token")
        val list = JsonArray()
        (rules.getAsJsonArray("rules") + rules.get("validationRule")).forEach { r ->
            list.add(JsonObject().apply {
                addProperty("code", r.asJsonObject.get("code").asString); addProperty("message", r.asJsonObject.get("description").asString)
            })
        }
        json(200, JsonObject().apply { add("reponse", JsonObject().apply { add("regles", list) }) })
    }

    b.route("PUT", "/securite-compte-mid/mot-de-passe/smartphones/2.0/modification") { req, _ -> synchronized(accounts) {
        val account = byToken(req, "casauthenticationtoken") ?: return@route ascError(401, "TOKEN_INVALIDE", "invalid token")
        val body = JsonParser.parseString(req.body).asJsonObject
        val old = body.get("ancienMotDePasse")?.takeIf { !it.isJsonNull }?.asString
        val new = body.get("nouveauMotDePasse")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        // each rule of the file that the new password breaks names its own error code
        val broken = rules.getAsJsonArray("rules").map { it.asJsonObject }
            .firstOrNull { !Regex(it.get("regexp").asString).matches(new) }
        when {
            old.isNullOrEmpty() -> ascError(400, "ANCIEN_MOT_DE_PASSE_OBLIGATOIRE", "current password missing")
            new.isEmpty() -> ascError(400, "NOUVEAU_MOT_DE_PASSE_OBLIGATOIRE", "new password missing")
            old != account.password -> ascError(400, "ANCIEN_MOT_DE_PASSE_INCORRECT", "wrong current password")
            new == account.password -> ascError(400, "NOUVEAU_MOT_DE_PASSE_DIFFERENT_AUX_DERNIERS_MOTS_DE_PASSE", "same password")
            broken != null -> ascError(400, broken.get("code").asString, broken.get("description").asString)
            !validation.matches(new) -> ascError(400, "MOT_DE_PASSE_INVALIDE", "password breaks the rules")
            else -> { account.password = new; LocalBackend.Response(200, "") }
        }
    } }
}
