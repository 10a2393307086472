package app.extensions

import android.content.Context
import android.os.Build
import android.view.autofill.AutofillManager

/**
 * FR: Commit les autofills assurant leur prise en compte, ne fait rien si les autofills ne sont pas activÃ©s.
 */
fun Context.commitAutofill() {
    // AutofillManager only exists from API O, so the version check must come before the system
    // service lookup.
    if (isAutofillEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        getSystemService(AutofillManager::class.java)?.commit()
    }
}

/**
 * FR: Indique si l'autfill est activÃ© c.a.d. l'application est autorisÃ©e Ã  pouvoir rÃ©cupÃ©rer des informations pour le remplissage des champs.
 */
fun Context.isAutofillEnabled(): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return false
    }
    // A missing service counts as disabled rather than failing.
    return getSystemService(AutofillManager::class.java)?.isEnabled ?: false
}
