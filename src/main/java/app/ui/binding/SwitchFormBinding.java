/*
 * Binds a form with a title, a subtitle, a ProgressBar, a MaterialSwitch, a status text and two
 * guidelines under a ConstraintLayout root, which is also exposed as contentLayout. inflate builds
 * the tree from switchFormLayout and optionally attaches it; bind then resolves the children in a
 * fixed order. The first child that is absent ends binding with a NullPointerException carrying
 * its resource name, so an instance never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class SwitchFormBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    /**
     * Refers to the same object as getRoot, so a change made through either affects one view.
     */
    @NonNull public final ConstraintLayout contentLayout;

    @NonNull public final TextView titleText;

    @NonNull public final TextView subtitleText;

    @NonNull public final ProgressBar loadingBar;

    @NonNull public final MaterialSwitch toggleSwitch;

    @NonNull public final TextView statusText;

    @NonNull public final Guideline startGuide;

    @NonNull public final Guideline endGuide;

    private SwitchFormBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull ProgressBar loadingBar,
            @NonNull MaterialSwitch toggleSwitch, @NonNull TextView statusText,
            @NonNull Guideline startGuide, @NonNull Guideline endGuide) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.loadingBar = loadingBar;
        this.toggleSwitch = toggleSwitch;
        this.statusText = statusText;
        this.startGuide = startGuide;
        this.endGuide = endGuide;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that parent, when given, only provides layout parameters.
        // attachToParent true needs a non-null parent because addView is called on it, and the
        // view is already added if bind then throws.
        View root = inflater.inflate(PrimaryResIds.switchFormLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwitchFormBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Cast before any lookup: a root of another class fails here with a
            // ClassCastException, and since the later cast targets the same class it cannot fail
            // after this one passes.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // The order is title, subtitle, loading bar, switch, status text, start guideline, end
            // guideline; e.g. with the loading bar and status text both absent, the message names
            // switchLoadingBar.
            id = ResourceIds2.switchTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds2.switchSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds2.switchLoadingBar;
            ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = ResourceIds2.switchToggleSwitch;
            MaterialSwitch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
            if (toggleSwitch == null) {
                break missingId;
            }

            id = ResourceIds2.switchStatusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ResourceIds2.switchStartGuide;
            Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
            if (startGuide == null) {
                break missingId;
            }

            id = ResourceIds2.switchEndGuide;
            Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
            if (endGuide == null) {
                break missingId;
            }

            // rootView goes in twice, once as the root and once through contentLayout, so both
            // fields hold the same view.
            return new SwitchFormBinding((ConstraintLayout) rootView, contentLayout, titleText,
                    subtitleText, loadingBar, toggleSwitch, statusText, startGuide, endGuide);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
