package app.extensions

import android.os.Bundle

import androidx.annotation.IdRes

import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

/**
 * FR: Vérifie si l'encours de navigation est différent avant de naviguer.
 */
fun NavController.navigateIfChanged(@IdRes destinationId: Int, args: Bundle? = null, navOptions: NavOptions? = null, navigatorExtras: Navigator.Extras? = null) {
    // With no current entry, navigation always proceeds.
    currentBackStackEntry?.let {
        // A null bundle matches only another null bundle, so null args differ from empty args.
        if (it.destination?.id == destinationId && args.bundlesEqual(it.arguments)) return // Same destination with the same arguments
    }
    // Any exception thrown by navigate is swallowed, so a failed navigation leaves the current
    // screen in place.
    try {
        navigate(destinationId, args, navOptions, navigatorExtras)
    } catch (ignored: Exception) {
        // Navigation failures are ignored
    }

}

/**
 * FR: Compare deux [Bundle] clé par clé, y compris les [Bundle] imbriqués.
 */
private fun Bundle?.bundlesEqual(other: Bundle?): Boolean {
    val bundle1: Bundle? = this
    val bundle2: Bundle? = other

    if (bundle1 == null && bundle2 == null) return true
    if (bundle1 == null || bundle2 == null) return false

    // Equal sizes plus one side containing all keys of the other means both key sets are
    // identical.
    if (bundle1.size() != bundle2.size()) return false

    if (bundle1.keySet()?.containsAll(bundle2.keySet()) == false) {
        return false
    }

    for (key in bundle1.keySet()) {
        val value1 = bundle1[key]
        val value2 = bundle2[key]

        // Nested bundles are compared recursively, because Bundle equality is by reference.
        if (value1 is Bundle && value2 is Bundle) {
            if (!value1.bundlesEqual(value2)) return false
        } else if (value1 != value2) {
            return false
        }
    }

    return true
}
