/*
 * Inflates the store-redirect layout without a parent and reuses PollCardBinding, so its card
 * views are nullable just as in the NPS pop-up.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import res.R

/** View binding of fragment_redirect (the store-redirect pop-up). */
class FragmentRedirectBinding private constructor(val root: View, val content: PollCardBinding) {
    companion object {
        fun inflate(inflater: LayoutInflater): FragmentRedirectBinding =
            inflater.inflate(R.layout.fragment_redirect, null, false).let { FragmentRedirectBinding(it, PollCardBinding(it)) }
    }
}
