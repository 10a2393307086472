/*
 * A bottom sheet dialog fragment with no title and the app's bottom sheet style, which opens fully
 * expanded instead of peeking; subclasses inherit both.
 */
package app.ui.sheet

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import app.res.ResourceIds2
import app.res.ThemeResIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class ExpandedBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is created, or it has no effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeResIds.bottomSheetDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (dialog is BottomSheetDialog) {
            val bottomSheetDialog = dialog as BottomSheetDialog
            // The cast throws if the container view is missing or is not a FrameLayout.
            val sheetView = bottomSheetDialog.findViewById<View>(ResourceIds2.bottomSheetContainer) as FrameLayout

            val behavior =
                BottomSheetBehavior.from(sheetView)
            // Expanding after the view exists means the sheet skips the collapsed peek height when
            // it opens.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
