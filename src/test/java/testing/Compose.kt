package testing

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** The Compose root in this view's tree, as the tests read a Compose screen. */
fun View.composeRoot(): ViewRootForTest? =
    this as? ViewRootForTest ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).composeRoot() } }

/** Whether this node or one under it shows [text], as its text or its content description. */
fun SemanticsNode.hasText(text: String): Boolean =
    config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
        config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true || children.any { it.hasText(text) }

/** The deepest clickable node showing [text]. */
fun SemanticsNode.find(text: String): SemanticsNode? =
    children.firstNotNullOfOrNull { it.find(text) } ?: takeIf { config.getOrNull(SemanticsActions.OnClick) != null && hasText(text) }
