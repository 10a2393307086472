/*
 * Binds a settings screen whose root is a ScrollView holding a ConstraintLayout with a title, two
 * MaterialSwitch views, a description and two guidelines. inflate builds the tree from
 * settingsScrollLayout and hands it to bind, which finds the seven children in a fixed order and
 * builds the binding only when all exist. The root type here is ScrollView, so getRoot returns
 * that type, and a root of another class fails with a ClassCastException at the final cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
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

public final class SettingsScrollBinding implements ViewBinding {
    /**
     * The layout root, exposed through getRoot; the ConstraintLayout below is a child found by id,
     * not the root.
     */
    @NonNull private final ScrollView scrollRoot;

    @NonNull public final ConstraintLayout playerModeConstraintLayout;

    @NonNull public final TextView titleText;

    /**
     * Found under settingsFirstSwitch.
     */
    @NonNull public final MaterialSwitch playerModeFragmentLevel3Switch;

    /**
     * Found under settingsSecondSwitch.
     */
    @NonNull public final MaterialSwitch playerModeFragmentPlayreadySwitch;

    @NonNull public final TextView descriptionText;

    @NonNull public final Guideline startGuide;

    @NonNull public final Guideline endGuide;

    private SettingsScrollBinding(@NonNull ScrollView scrollRoot,
            @NonNull ConstraintLayout playerModeConstraintLayout, @NonNull TextView titleText,
            @NonNull MaterialSwitch playerModeFragmentLevel3Switch, @NonNull MaterialSwitch playerModeFragmentPlayreadySwitch,
            @NonNull TextView descriptionText, @NonNull Guideline startGuide,
            @NonNull Guideline endGuide) {
        this.scrollRoot = scrollRoot;
        this.playerModeConstraintLayout = playerModeConstraintLayout;
        this.titleText = titleText;
        this.playerModeFragmentLevel3Switch = playerModeFragmentLevel3Switch;
        this.playerModeFragmentPlayreadySwitch = playerModeFragmentPlayreadySwitch;
        this.descriptionText = descriptionText;
        this.startGuide = startGuide;
        this.endGuide = endGuide;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return scrollRoot;
    }

    @NonNull
    public static SettingsScrollBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent must be non-null when attachToParent is true, because addView is called on it;
        // with attachToRoot false the inflater only borrows parent for layout parameters.
        View root = inflater.inflate(PrimaryResIds.settingsScrollLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsScrollBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Lookups run from the inner layout down to the end guideline; e.g. a layout missing both
        // switches reports settingsFirstSwitch.
        missingId: {
            id = ResourceIds2.settingsContentLayout;
            ConstraintLayout playerModeConstraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (playerModeConstraintLayout == null) {
                break missingId;
            }

            id = ResourceIds2.settingsTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds2.settingsFirstSwitch;
            MaterialSwitch playerModeFragmentLevel3Switch = ViewBindings.findChildViewById(rootView, id);
            if (playerModeFragmentLevel3Switch == null) {
                break missingId;
            }

            id = ResourceIds2.settingsSecondSwitch;
            MaterialSwitch playerModeFragmentPlayreadySwitch = ViewBindings.findChildViewById(rootView, id);
            if (playerModeFragmentPlayreadySwitch == null) {
                break missingId;
            }

            id = ResourceIds2.settingsDescriptionText;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = ResourceIds2.settingsStartGuide;
            Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
            if (startGuide == null) {
                break missingId;
            }

            id = ResourceIds2.settingsEndGuide;
            Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
            if (endGuide == null) {
                break missingId;
            }

            // The cast comes after all seven lookups, so a root of the wrong class with all
            // children present fails here rather than with the missing-view message.
            return new SettingsScrollBinding((ScrollView) rootView, playerModeConstraintLayout, titleText,
                    playerModeFragmentLevel3Switch, playerModeFragmentPlayreadySwitch, descriptionText, startGuide, endGuide);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
