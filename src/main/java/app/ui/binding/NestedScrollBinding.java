/*
 * Binds a layout rooted in a NestedScrollView to its children, two of which are wrapped in nested
 * bindings. The view found under nestedScrollPanel goes to LinearRowsBinding.bind, and the one
 * under nestedScrollButtons goes to InfoPanelBinding.bind. bind resolves every child in a fixed
 * order and throws as soon as one is absent. inflate inflates PrimaryResIds.nestedScrollLayout and
 * delegates to bind. The result exposes each child as a final public field and the scroll view
 * through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class NestedScrollBinding implements ViewBinding {

    private final NestedScrollView root;

    /**
     * fipMiniActionsView and fipMiniMetadataView are nested bindings for included layouts; the other fields are plain
     * views.
     */
    public final LinearRowsBinding fipMiniActionsView;
    public final ImageView fipMiniCloseButton;
    public final ConstraintLayout container;
    public final Guideline startGuideline;
    public final Guideline endGuideline;
    public final ProgressBar fipMiniLoadingProgress;
    public final InfoPanelBinding fipMiniMetadataView;
    public final MaterialButton fipMiniWatchButton;
    public final TextView title;
    public final MaterialButton fipMiniRestartButton;

    /**
     * Parameter names differ from the fields they fill: panel goes to fipMiniActionsView, image to
     * fipMiniCloseButton, buttons to fipMiniMetadataView, primaryButton to fipMiniWatchButton and
     * secondaryButton to fipMiniRestartButton.
     */
    private NestedScrollBinding(
            NestedScrollView root, LinearRowsBinding panel,
            ImageView image, ConstraintLayout container,
            Guideline startGuideline, Guideline endGuideline,
            ProgressBar progress, InfoPanelBinding buttons,
            MaterialButton primaryButton, TextView title,
            MaterialButton secondaryButton) {

        this.root = root;
        this.fipMiniActionsView = panel;
        this.fipMiniCloseButton = image;
        this.container = container;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.fipMiniLoadingProgress = progress;
        this.fipMiniMetadataView = buttons;
        this.fipMiniWatchButton = primaryButton;
        this.title = title;
        this.fipMiniRestartButton = secondaryButton;
    }

    public static NestedScrollBinding bind(View view) {

        int id;

        missingId: {
            id = ResourceIds2.nestedScrollPanel;
            // The included layout is first looked up as a plain View, so a null result is reported
            // with this ID before any nested bind is attempted.
            View panelView = ViewBindings.findChildViewById(view, id);

            if (panelView == null) {
                break missingId;
            }

            // Whatever LinearRowsBinding.bind throws propagates unchanged out of this method. The
            // throw at the end of the labeled block covers only the lookups made here.
            LinearRowsBinding panel = LinearRowsBinding.bind(panelView);


            id = ResourceIds2.nestedScrollImage;
            ImageView image = ViewBindings.findChildViewById(view, id);
            if (image == null) break missingId;

            id = ResourceIds2.nestedScrollContainer;
            ConstraintLayout container = ViewBindings.findChildViewById(view, id);
            if (container == null) break missingId;

            id = ResourceIds2.nestedScrollStartGuideline;
            Guideline startGuideline = ViewBindings.findChildViewById(view, id);
            if (startGuideline == null) break missingId;

            id = ResourceIds2.nestedScrollEndGuideline;
            Guideline endGuideline = ViewBindings.findChildViewById(view, id);
            if (endGuideline == null) break missingId;

            id = ResourceIds2.nestedScrollProgress;
            ProgressBar progress = ViewBindings.findChildViewById(view, id);
            if (progress == null) break missingId;

            id = ResourceIds2.nestedScrollButtons;
            View buttonsView = ViewBindings.findChildViewById(view, id);
            if (buttonsView == null) {
                break missingId;
            }
            // This follows the same pattern as the panel: the nested binding is built only after
            // the null check, and its own exceptions are not caught here.
            InfoPanelBinding buttons = InfoPanelBinding.bind(buttonsView);


            id = ResourceIds2.nestedScrollPrimaryButton;
            MaterialButton primaryButton = ViewBindings.findChildViewById(view, id);

            if (primaryButton == null) break missingId;

            id = ResourceIds2.nestedScrollTitle;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title == null) break missingId;

            id = ResourceIds2.nestedScrollSecondaryButton;
            MaterialButton secondaryButton = ViewBindings.findChildViewById(view, id);
            if (secondaryButton == null) break missingId;

            // The cast requires the bound root to be a NestedScrollView. Any other root type ends
            // in ClassCastException even when every child was found.
            return new NestedScrollBinding((NestedScrollView) view,
                    panel, image, container, startGuideline,
                    endGuideline, progress, buttons, primaryButton,
                    title, secondaryButton);
        }
        throw new NullPointerException(
                "Missing required view with ID: "
                        + view.getResources().getResourceName(id));
    }

    public static NestedScrollBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        // The parent supplies layout parameters only. Attaching is left to the flag check below,
        // which needs a non-null parent when the flag is true.
        View root = inflater.inflate(PrimaryResIds.nestedScrollLayout, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
