/*
 * Inflates the NPS poll layout without a parent and wraps its root together with the shared poll
 * card views.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import res.R

/** View binding of fragment_nps (the NPS poll pop-up). */
class FragmentNpsBinding private constructor(val root: View, val content: PollCardBinding) {
    companion object {
        /**
         * With a null parent, the root's layout_ attributes are not applied until the view is
         * added to a container.
         */
        fun inflate(inflater: LayoutInflater): FragmentNpsBinding =
            inflater.inflate(R.layout.fragment_nps, null, false).let { FragmentNpsBinding(it, PollCardBinding(it)) }
    }
}

/** The card of the poll pop-ups: message, primary and close buttons. */
class PollCardBinding(root: View) {
    /**
     * Looked up with plain findViewById, so a view missing from the layout is null here instead of
     * failing, as it would in the other bindings.
     */
    val messageView: TextView? = root.findViewById(R.id.poll_message)
    val storeMessageView: TextView? = root.findViewById(R.id.poll_store_message)
    val primaryButton: Button? = root.findViewById(R.id.poll_primary_button)
    val closeButton: Button? = root.findViewById(R.id.poll_close_button)
}
