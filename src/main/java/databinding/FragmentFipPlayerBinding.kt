/*
 * Hand-written view binding for the programme player screen. inflate optionally attaches the
 * layout, then bind looks up every view once and throws straight away if one is missing, so
 * fragments get non-null fields. The three included sub-layouts have their own small binding
 * classes, each searching only inside its own root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.beltenia.rmcbfmplay.app.widget.NextContentView
import res.R

/** Like a generated binding, a view missing from the layout fails at bind time. */
private fun <T : View> View.need(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

/** Views of the programme player screen (layout fragment_fip_player). */
class FragmentFipPlayerBinding private constructor(
    val rootLayout: ConstraintLayout,
    val posterImage: ImageView,
    val messageLayout: MessageLayoutBinding,
    val loginLayout: LoginLayoutBinding,
    val unavailableLayout: UnavailableLayoutBinding,
    val errorText: TextView,
    val recyclerView: RecyclerView,
    val nextContentView: NextContentView,
    val nextContentGroup: Group,
) : ViewBinding {

    // Typed as ConstraintLayout because bind casts the layout root to it.
    override fun getRoot(): ConstraintLayout = rootLayout

    /** The cast message over the player: its text and the buttons to cast or play here. */
    class MessageLayoutBinding(private val root: View) : ViewBinding {
        /**
         * Searched inside the message_layout include only, not the whole screen.
         */
        val messageText: TextView = root.need<TextView>(R.id.message_text)
        val castButton: Button = root.need<Button>(R.id.cast_button)
        val playHereButton: Button = root.need<Button>(R.id.play_here_button)
        override fun getRoot(): View = root
    }

    /** The prompt shown to a signed-out user on locked content. */
    class LoginLayoutBinding(private val root: View) : ViewBinding {
        val loginButton: Button = root.need<Button>(R.id.login_button)
        val accountCreationButton: Button = root.need<Button>(R.id.account_creation_button)
        override fun getRoot(): View = root
    }

    // Wraps the unavailable_layout include without looking up any child view.
    class UnavailableLayoutBinding(private val root: View) : ViewBinding {
        override fun getRoot(): View = root
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFipPlayerBinding {
            // Inflating with the parent but attachToParent false applies the parent's layout
            // params and leaves attaching to the next line; with a null parent nothing is
            // attached, even when asked.
            val root = inflater.inflate(R.layout.fragment_fip_player, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a ConstraintLayout throws ClassCastException, and each missing id
         * throws NullPointerException naming the resource.
         */
        fun bind(root: View): FragmentFipPlayerBinding = FragmentFipPlayerBinding(
            root as ConstraintLayout,
            root.need<ImageView>(R.id.poster_image),
            MessageLayoutBinding(root.need<View>(R.id.message_layout)),
            LoginLayoutBinding(root.need<View>(R.id.login_layout)),
            UnavailableLayoutBinding(root.need<View>(R.id.unavailable_layout)),
            root.need<TextView>(R.id.error_text),
            root.need<RecyclerView>(R.id.recycler_view),
            root.need<NextContentView>(R.id.next_content_view),
            root.need<Group>(R.id.next_content_group),
        )
    }
}
