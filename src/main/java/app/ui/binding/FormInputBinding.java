/*
 * Holds typed references to six views of a form layout, found by id under a ConstraintLayout root.
 * bind is the only way to build an instance: it looks the views up in a fixed order, hands them to
 * the private constructor, and stops at the first id that resolves to no view. A missing view ends
 * in a NullPointerException naming that view's resource, and a root that is not a ConstraintLayout
 * ends in a ClassCastException. The fields are final and set once, so a binding stays tied to the
 * views of the root it was built from.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.res.ResourceIds2;

public final class FormInputBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    /**
     * Holds the view found under formInputLayout; the field name does not follow the id.
     */
    @NonNull public final TextInputLayout forgotPasswordFirstStageEmailField;

    @NonNull public final TextInputEditText emailInput;

    @NonNull public final TextView titleView;

    /**
     * Holds the view found under formSubmitButton.
     */
    @NonNull public final Button continueButton;

    @NonNull public final TextView messageView;

    @NonNull public final TextView footerView;

    private FormInputBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextInputLayout inputLayout, @NonNull TextInputEditText inputField,
            @NonNull TextView titleView, @NonNull Button submitButton,
            @NonNull TextView messageView, @NonNull TextView footerView) {
        this.rootView = rootView;
        this.forgotPasswordFirstStageEmailField = inputLayout;
        this.emailInput = inputField;
        this.titleView = titleView;
        this.continueButton = submitButton;
        this.messageView = messageView;
        this.footerView = footerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Takes an already inflated view. The lookups run in the order below, so when several views
     * are absent the message names the earliest one; e.g. with both the title and the footer gone
     * it names formTitleView.
     */
    @NonNull
    public static FormInputBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = ResourceIds2.formInputLayout;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = ResourceIds2.formInputField;
            TextInputEditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = ResourceIds2.formTitleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ResourceIds2.formSubmitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = ResourceIds2.formMessageView;
            TextView messageView = ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            id = ResourceIds2.formFooterView;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            return new FormInputBinding((ConstraintLayout) rootView, inputLayout, inputField,
                    titleView, submitButton, messageView, footerView);
        }
        // The label and this String share a name without clashing, because Java keeps labels apart
        // from variables; id here still holds the id of the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
