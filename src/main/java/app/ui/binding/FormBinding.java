/*
 * Gives callers typed access to the views of the form layout, so they reach each one through a
 * field and not by repeated id lookups. inflate builds the tree from PrimaryResIds.formLayout, can
 * add it to a parent, and passes it to bind. bind looks up thirty required descendants by their
 * ResourceIds2 ids, one after another, and hands them all to the private constructor, which stores
 * them in final fields. The root must be a ConstraintLayout and is returned by getRoot. If any
 * lookup yields null, bind stops at that view and throws, so a binding either holds every one of
 * its views or is never created.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private and only bind calls it, so every instance comes from bind, either
 * directly or through inflate; all fields are final, so a binding keeps pointing at the same views
 * for its whole life.
 */
public final class FormBinding implements ViewBinding {
    /**
     * The top of the bound tree, exposed only through getRoot; bind fills it by casting rootView
     * itself to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Set from the headerLayout argument, which bind finds under ResourceIds2.formHeaderLayout;
     * the field name and the parameter name differ, so search for both when tracing uses.
     */
    @NonNull
    public final ConstraintLayout constraint;

    /**
     * Found under ResourceIds2.formBodyLayout, the second id bind tries.
     */
    @NonNull
    public final ConstraintLayout bodyLayout;

    /**
     * Filled from the titleText argument, which bind looks up under ResourceIds2.formTitleText.
     */
    @NonNull
    public final TextView myInformationCivilityErrorText;

    /**
     * The RadioGroup under ResourceIds2.formOptionGroup; firstRadio and secondRadio are looked up
     * on rootView on their own, not through this group.
     */
    @NonNull
    public final RadioGroup optionGroup;

    /**
     * Found under ResourceIds2.formFirstRadio.
     */
    @NonNull
    public final RadioButton firstRadio;

    /**
     * Found under ResourceIds2.formSecondRadio.
     */
    @NonNull
    public final RadioButton secondRadio;

    /**
     * Found under ResourceIds2.formHintText.
     */
    @NonNull
    public final TextView hintText;

    /**
     * Found under ResourceIds2.formInputEdit; it is a separate lookup from the TextInputLayout
     * stored in myInformationDateOfBirthLayout.
     */
    @NonNull
    public final TextInputEditText inputEdit;

    /**
     * Filled from the inputLayout argument, which bind finds under ResourceIds2.formInputLayout.
     */
    @NonNull
    public final TextInputLayout myInformationDateOfBirthLayout;

    /**
     * Found under ResourceIds2.formLabelText.
     */
    @NonNull
    public final TextView labelText;

    /**
     * Found under ResourceIds2.formSummaryText.
     */
    @NonNull
    public final TextView summaryText;

    /**
     * Filled from the detailsGroup argument, a constraint Group that bind finds under
     * ResourceIds2.formDetailsGroup in the same way as the other views.
     */
    @NonNull
    public final Group myInformationErrorGroup;

    /**
     * Found under ResourceIds2.formDescriptionText.
     */
    @NonNull
    public final TextView descriptionText;

    /**
     * Found under ResourceIds2.formSecondEdit.
     */
    @NonNull
    public final TextInputEditText secondEdit;

    /**
     * Found under ResourceIds2.formSecondLayout.
     */
    @NonNull
    public final TextInputLayout secondLayout;

    /**
     * Filled from the formScroll argument, which bind finds under ResourceIds2.formScroll; this
     * ScrollView is a descendant of the root, not the root itself.
     */
    @NonNull
    public final ScrollView myInformationForm;

    /**
     * Found under ResourceIds2.formLeftGuideline.
     */
    @NonNull
    public final Guideline leftGuideline;

    /**
     * Found under ResourceIds2.formRightGuideline.
     */
    @NonNull
    public final Guideline rightGuideline;

    /**
     * Found under ResourceIds2.formFootnoteText.
     */
    @NonNull
    public final TextView footnoteText;

    /**
     * Found under ResourceIds2.formCaptionText.
     */
    @NonNull
    public final TextView captionText;

    /**
     * Found under ResourceIds2.formThirdEdit.
     */
    @NonNull
    public final TextInputEditText thirdEdit;

    /**
     * Found under ResourceIds2.formThirdLayout.
     */
    @NonNull
    public final TextInputLayout thirdLayout;

    /**
     * Filled from the dividerView argument, found under ResourceIds2.formDivider; it is the only
     * view held as a plain View, so bind does no cast and a view of any class under that id is
     * accepted.
     */
    @NonNull
    public final View myInformationLoadingCover;

    /**
     * Filled from the primaryProgress argument, found under ResourceIds2.formPrimaryProgress;
     * secondaryProgress is a different lookup.
     */
    @NonNull
    public final ProgressBar myInformationLoadingProgress;

    /**
     * Found under ResourceIds2.formStatusText.
     */
    @NonNull
    public final TextView statusText;

    /**
     * Filled from the verifyButton argument, found under ResourceIds2.formVerifyButton.
     */
    @NonNull
    public final Button primaryButton;

    /**
     * Filled from the saveButton argument, found under ResourceIds2.formSaveButton.
     */
    @NonNull
    public final Button myInformationUpdateButton;

    /**
     * Found under ResourceIds2.formSecondaryProgress.
     */
    @NonNull
    public final ProgressBar secondaryProgress;

    /**
     * Found under ResourceIds2.formFourthEdit.
     */
    @NonNull
    public final TextInputEditText fourthEdit;

    /**
     * Filled from the fourthLayout argument, found under ResourceIds2.formFourthLayout, which is
     * the last id bind tries.
     */
    @NonNull
    public final TextInputLayout myInformationZipCodeLayout;

    /**
     * Only stores its arguments and checks nothing, so it relies on bind to ensure none is null.
     * Many parameters share a type, such as the TextView and TextInputEditText ones, so reordering
     * them without also changing the call in bind still compiles but puts views in the wrong
     * fields.
     */
    private FormBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull ConstraintLayout headerLayout,
        @NonNull ConstraintLayout bodyLayout,
        @NonNull TextView titleText,
        @NonNull RadioGroup optionGroup,
        @NonNull RadioButton firstRadio,
        @NonNull RadioButton secondRadio,
        @NonNull TextView hintText,
        @NonNull TextInputEditText inputEdit,
        @NonNull TextInputLayout inputLayout,
        @NonNull TextView labelText,
        @NonNull TextView summaryText,
        @NonNull Group detailsGroup,
        @NonNull TextView descriptionText,
        @NonNull TextInputEditText secondEdit,
        @NonNull TextInputLayout secondLayout,
        @NonNull ScrollView formScroll,
        @NonNull Guideline leftGuideline,
        @NonNull Guideline rightGuideline,
        @NonNull TextView footnoteText,
        @NonNull TextView captionText,
        @NonNull TextInputEditText thirdEdit,
        @NonNull TextInputLayout thirdLayout,
        @NonNull View dividerView,
        @NonNull ProgressBar primaryProgress,
        @NonNull TextView statusText,
        @NonNull Button verifyButton,
        @NonNull Button saveButton,
        @NonNull ProgressBar secondaryProgress,
        @NonNull TextInputEditText fourthEdit,
        @NonNull TextInputLayout fourthLayout) {
        // The root goes into the private field alone; no public field holds it, so callers reach
        // it through getRoot.
        this.rootLayout = rootLayout;
        this.constraint = headerLayout;
        this.bodyLayout = bodyLayout;
        this.myInformationCivilityErrorText = titleText;
        this.optionGroup = optionGroup;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.hintText = hintText;
        this.inputEdit = inputEdit;
        this.myInformationDateOfBirthLayout = inputLayout;
        this.labelText = labelText;
        this.summaryText = summaryText;
        this.myInformationErrorGroup = detailsGroup;
        this.descriptionText = descriptionText;
        this.secondEdit = secondEdit;
        this.secondLayout = secondLayout;
        this.myInformationForm = formScroll;
        this.leftGuideline = leftGuideline;
        this.rightGuideline = rightGuideline;
        this.footnoteText = footnoteText;
        this.captionText = captionText;
        this.thirdEdit = thirdEdit;
        this.thirdLayout = thirdLayout;
        this.myInformationLoadingCover = dividerView;
        this.myInformationLoadingProgress = primaryProgress;
        this.statusText = statusText;
        this.primaryButton = verifyButton;
        this.myInformationUpdateButton = saveButton;
        this.secondaryProgress = secondaryProgress;
        this.fourthEdit = fourthEdit;
        this.myInformationZipCodeLayout = fourthLayout;
    }

    /**
     * Tries the required ids in a fixed order and reuses the single variable id for each one.
     * Every lookup searches under rootView. The constructor call is reached only when all thirty
     * results are non-null. If a view is found under an id but belongs to another class, its cast
     * throws ClassCastException, not the missing-view error.
     */
    @NonNull
    public static FormBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, and the shared error path after the nest relies on
        // that to name the view that was missing.
        int id = ResourceIds2.formHeaderLayout;
        ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        // Each nested check goes on only when the view was found; the first null skips every
        // remaining lookup and falls through to the throw.
        if (headerLayout != null) {
            id = ResourceIds2.formBodyLayout;
            ConstraintLayout bodyLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout != null) {
                id = ResourceIds2.formTitleText;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = ResourceIds2.formOptionGroup;
                    RadioGroup optionGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
                    if (optionGroup != null) {
                        id = ResourceIds2.formFirstRadio;
                        RadioButton firstRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                        if (firstRadio != null) {
                            id = ResourceIds2.formSecondRadio;
                            RadioButton secondRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                            if (secondRadio != null) {
                                id = ResourceIds2.formHintText;
                                TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (hintText != null) {
                                    id = ResourceIds2.formInputEdit;
                                    TextInputEditText inputEdit = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                    if (inputEdit != null) {
                                        id = ResourceIds2.formInputLayout;
                                        TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (inputLayout != null) {
                                            id = ResourceIds2.formLabelText;
                                            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (labelText != null) {
                                                id = ResourceIds2.formSummaryText;
                                                TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (summaryText != null) {
                                                    id = ResourceIds2.formDetailsGroup;
                                                    Group detailsGroup = (Group) ViewBindings.findChildViewById(rootView, id);
                                                    if (detailsGroup != null) {
                                                        id = ResourceIds2.formDescriptionText;
                                                        TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (descriptionText != null) {
                                                            id = ResourceIds2.formSecondEdit;
                                                            TextInputEditText secondEdit = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                                            if (secondEdit != null) {
                                                                id = ResourceIds2.formSecondLayout;
                                                                TextInputLayout secondLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (secondLayout != null) {
                                                                    id = ResourceIds2.formScroll;
                                                                    ScrollView formScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (formScroll != null) {
                                                                        id = ResourceIds2.formLeftGuideline;
                                                                        Guideline leftGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                                        if (leftGuideline != null) {
                                                                            id = ResourceIds2.formRightGuideline;
                                                                            Guideline rightGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                                            if (rightGuideline != null) {
                                                                                id = ResourceIds2.formFootnoteText;
                                                                                TextView footnoteText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (footnoteText != null) {
                                                                                    id = ResourceIds2.formCaptionText;
                                                                                    TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (captionText != null) {
                                                                                        id = ResourceIds2.formThirdEdit;
                                                                                        TextInputEditText thirdEdit = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (thirdEdit != null) {
                                                                                            id = ResourceIds2.formThirdLayout;
                                                                                            TextInputLayout thirdLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (thirdLayout != null) {
                                                                                                id = ResourceIds2.formDivider;
                                                                                                // No cast here, because the divider is kept as a
                                                                                                // plain View.
                                                                                                View dividerView = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (dividerView != null) {
                                                                                                    id = ResourceIds2.formPrimaryProgress;
                                                                                                    ProgressBar primaryProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (primaryProgress != null) {
                                                                                                        id = ResourceIds2.formStatusText;
                                                                                                        TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (statusText != null) {
                                                                                                            id = ResourceIds2.formVerifyButton;
                                                                                                            Button verifyButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (verifyButton != null) {
                                                                                                                id = ResourceIds2.formSaveButton;
                                                                                                                Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (saveButton != null) {
                                                                                                                    id = ResourceIds2.formSecondaryProgress;
                                                                                                                    ProgressBar secondaryProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (secondaryProgress != null) {
                                                                                                                        id = ResourceIds2.formFourthEdit;
                                                                                                                        TextInputEditText fourthEdit = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (fourthEdit != null) {
                                                                                                                            id = ResourceIds2.formFourthLayout;
                                                                                                                            TextInputLayout fourthLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (fourthLayout != null) {
                                                                                                                                // The root is cast only now, after every child was
                                                                                                                                // found, so a root that is not a ConstraintLayout
                                                                                                                                // fails here with ClassCastException and not with
                                                                                                                                // the missing-view message.
                                                                                                                                return new FormBinding(
                                                                                                                                    (ConstraintLayout) rootView,
                                                                                                                                    headerLayout,
                                                                                                                                    bodyLayout,
                                                                                                                                    titleText,
                                                                                                                                    optionGroup,
                                                                                                                                    firstRadio,
                                                                                                                                    secondRadio,
                                                                                                                                    hintText,
                                                                                                                                    inputEdit,
                                                                                                                                    inputLayout,
                                                                                                                                    labelText,
                                                                                                                                    summaryText,
                                                                                                                                    detailsGroup,
                                                                                                                                    descriptionText,
                                                                                                                                    secondEdit,
                                                                                                                                    secondLayout,
                                                                                                                                    formScroll,
                                                                                                                                    leftGuideline,
                                                                                                                                    rightGuideline,
                                                                                                                                    footnoteText,
                                                                                                                                    captionText,
                                                                                                                                    thirdEdit,
                                                                                                                                    thirdLayout,
                                                                                                                                    dividerView,
                                                                                                                                    primaryProgress,
                                                                                                                                    statusText,
                                                                                                                                    verifyButton,
                                                                                                                                    saveButton,
                                                                                                                                    secondaryProgress,
                                                                                                                                    fourthEdit,
                                                                                                                                    fourthLayout);
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, and id still holds that lookup's id. For
        // example, if formHeaderLayout and formBodyLayout resolve but formTitleText does not, id
        // equals ResourceIds2.formTitleText and the message ends with that id's full resource name
        // in package:type/entry form.
        String resourceName = rootView.getResources().getResourceName(id);
        // The missing view is reported as a NullPointerException, so code that guards a call to
        // bind must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates PrimaryResIds.formLayout with parent given but attachToRoot false, so the parent
     * only supplies layout parameters; when attachToParent is true, the root is added to parent by
     * hand afterwards. attachToParent true therefore needs a non-null parent, because addView is
     * then called on it.
     */
    @NonNull
    public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(PrimaryResIds.formLayout, parent, false);
        // Attaching here and not through inflate keeps the returned value the inflated view
        // itself; inflating with attachToRoot true would return the parent, which bind cannot take
        // as the form root.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // The view is bound whether or not it was attached, so the same lookups and failures apply
        // in both cases.
        return bind(rootView);
    }

    /**
     * Meets ViewBinding.getRoot with the narrower ConstraintLayout return type, so callers need no
     * cast to use the root's layout features.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
