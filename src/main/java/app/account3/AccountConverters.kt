/*
 * Converts web-service response models into the account4 domain types. An account is built only
 * when the response carries both an email and an idNext, and each password rule's pattern string
 * is compiled into a Regex.
 */
package app.account3

import com.beltenia.rmcbfmplay.account.ws.model.GetNextTvAccountResponseWsModel
import com.beltenia.rmcbfmplay.account.ws.model.GetPasswordRulesResponseWsModel

import org.slf4j.LoggerFactory

import app.account4.NextTvAccount
import app.account4.PasswordRule
import app.account4.PasswordRules

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

private val logger = LoggerFactory.getLogger("Converters")


/**
 * Returns null when either the email or idNext is missing. Otherwise every other field is copied
 * as-is and may be null.
 */
fun GetNextTvAccountResponseWsModel.toAccountInfo(): NextTvAccount? {
    if (person?.email != null && idNext != null) {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        // The date of birth is only kept when it matches the expected format
        val dob = person?.dateOfBirth?.takeIf {
            // A date of birth that fails to parse becomes null instead of aborting the whole
            // conversion.
            try {
                dateFormat.parse(it)
                true
            } catch (ex: ParseException) {
                false
            }
        }
        return NextTvAccount(
                person?.email!!,
                person?.civility,
                person?.firstName,
                person?.lastName,
                dob,
                address?.zipCode,
                idNext!!
        )
    } else {
        return null
    }
}

/**
 * toRegex compiles each pattern here, so a malformed pattern throws at conversion time rather than
 * during validation.
 */
fun GetPasswordRulesResponseWsModel.toPasswordRules() = PasswordRules(
        rules.map { PasswordRule(it.regexp.toRegex(), it.description) },
        validationRule = PasswordRule(validationRule.regexp.toRegex(), validationRule.description)
)
