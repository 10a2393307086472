/*
 * Hand-written view binding of the profile tab. inflate looks up two included sub-layouts, one for
 * a signed-in user and one for a signed-out user. Each sub-binding resolves its own views inside
 * its include at construction. Any missing view throws NullPointerException naming the resource
 * id, so a layout change shows up when the fragment inflates rather than when a view is first
 * used.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.tabs.TabLayout
import res.R

/** Like a generated binding, a view missing from the layout fails at bind time. */
private fun <T : View> View.required(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

/** Views of the profile tab (layout fragment_profile): the signed-in lists and the sign-in prompt. */
class FragmentProfileBinding private constructor(
    private val rootView: View,
    val profileConnected: ProfileConnectedBinding,
    val profileNotConnected: ProfileNotConnectedBinding,
) : ViewBinding {

    // Returns the inflated fragment_profile root, which holds both state includes.
    override fun getRoot(): View = rootView

    /** The signed-in user's name, the two list tabs, the list and its empty state, delete and sign-out. */
    class ProfileConnectedBinding(private val root: View) : ViewBinding {
        /**
         * Every view below is resolved once, here, inside the profile_connected include only.
         */
        val profileConnectedConstraintLayout: ConstraintLayout = root.required(R.id.profile_connected_constraint_layout)
        val profileConnectedUserName: TextView = root.required(R.id.profile_connected_user_name)
        val profileConnectedLogout: Button = root.required(R.id.profile_connected_logout)
        val profileConnectedTabLayout: TabLayout = root.required(R.id.profile_connected_tab_layout)
        val profileConnectedDeleteIc: ImageView = root.required(R.id.profile_connected_delete_ic)
        val profileConnectedVideoListRecycler: RecyclerView = root.required(R.id.profile_connected_video_list_recycler)
        val profileConnectedVideoListProgress: ProgressBar = root.required(R.id.profile_connected_video_list_progress)
        val profileConnectedEmptyVideoList: View = root.required(R.id.profile_connected_empty_video_list)
        val profileConnectedEmptyVideoListTitle: TextView = root.required(R.id.profile_connected_empty_video_list_title)
        val profileConnectedEmptyVideoListDescription: TextView = root.required(R.id.profile_connected_empty_video_list_description)
        override fun getRoot(): View = root
    }

    /** The prompt shown while signed out: create an account or sign in. */
    class ProfileNotConnectedBinding(private val root: View) : ViewBinding {
        /**
         * Resolved inside the profile_not_connected include only.
         */
        val profileNotConnectedConstraintLayout: ConstraintLayout = root.required(R.id.profile_not_connected_constraint_layout)
        val profileNotConnectedPrimaryButton: Button = root.required(R.id.profile_not_connected_primary_button)
        val profileNotConnectedSecondaryButton: Button = root.required(R.id.profile_not_connected_secondary_button)
        override fun getRoot(): View = root
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentProfileBinding {
            // Inflated with attachToParent false so the parent supplies layout params; the view is
            // added on the next line only when asked and when a parent exists.
            val root = inflater.inflate(R.layout.fragment_profile, parent, false)
            if (attachToParent) parent?.addView(root)
            // The include ids are required too, so a layout missing either state fails before its
            // inner views are searched.
            return FragmentProfileBinding(
                root,
                ProfileConnectedBinding(root.required(R.id.profile_connected)),
                ProfileNotConnectedBinding(root.required(R.id.profile_not_connected))
            )
        }
    }
}
