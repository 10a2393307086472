/*
 * Gives typed access to the views of a layout with a ConstraintLayout root: five text views, two
 * images, two buttons, two inner ConstraintLayouts, two guidelines and a ScrollView. bind looks
 * the fourteen required views up one by one by their ResourceIds2 ids, stops at the first that is
 * absent, and throws a NullPointerException naming it. Otherwise it casts the root and passes
 * everything to the private constructor. Instances come from calling bind on a view the caller has
 * already inflated, and getRoot returns that view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.res.ResourceIds2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DetailCardBinding implements ViewBinding {
    /**
     * Filled by casting bind's own argument, and exposed only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Looked up first, under ResourceIds2.detailCardNameText, so its absence is reported ahead of
     * every other view.
     */
    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView emailText;

    @NonNull
    public final TextView phoneText;

    @NonNull
    public final TextView addressText;

    @NonNull
    public final TextView noteText;

    /**
     * photoImage and avatarImage are both ImageViews, told apart only by their ids
     * detailCardPhotoImage and detailCardAvatarImage, so swapping their arguments would still
     * compile.
     */
    @NonNull
    public final ImageView photoImage;

    @NonNull
    public final ImageView avatarImage;

    /**
     * Found under ResourceIds2.detailCardActionButton; secondaryButton is a different Button,
     * looked up later.
     */
    @NonNull
    public final Button actionButton;

    /**
     * An inner ConstraintLayout found under ResourceIds2.detailCardDetailLayout, kept apart from
     * rootLayout, which comes from bind's argument.
     */
    @NonNull
    public final ConstraintLayout detailLayout;

    @NonNull
    public final Guideline leftGuideline;

    @NonNull
    public final Guideline rightGuideline;

    /**
     * A second inner ConstraintLayout, found under ResourceIds2.detailCardButtonLayout.
     */
    @NonNull
    public final ConstraintLayout buttonLayout;

    @NonNull
    public final Button secondaryButton;

    /**
     * Looked up last, so bind reaches it only when all thirteen earlier views were found.
     */
    @NonNull
    public final ScrollView contentScroll;

    /**
     * Stores its arguments without checks, relying on bind to ensure none is null. Many parameters
     * share a type, so their order must match the call in bind exactly.
     */
    private DetailCardBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull TextView nameText,
        @NonNull TextView emailText,
        @NonNull TextView phoneText,
        @NonNull TextView addressText,
        @NonNull TextView noteText,
        @NonNull ImageView photoImage,
        @NonNull ImageView avatarImage,
        @NonNull Button actionButton,
        @NonNull ConstraintLayout detailLayout,
        @NonNull Guideline leftGuideline,
        @NonNull Guideline rightGuideline,
        @NonNull ConstraintLayout buttonLayout,
        @NonNull Button secondaryButton,
        @NonNull ScrollView contentScroll) {
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.emailText = emailText;
        this.phoneText = phoneText;
        this.addressText = addressText;
        this.noteText = noteText;
        this.photoImage = photoImage;
        this.avatarImage = avatarImage;
        this.actionButton = actionButton;
        this.detailLayout = detailLayout;
        this.leftGuideline = leftGuideline;
        this.rightGuideline = rightGuideline;
        this.buttonLayout = buttonLayout;
        this.secondaryButton = secondaryButton;
        this.contentScroll = contentScroll;
    }

    /**
     * Each lookup searches under rootView, and id is set again before every lookup, so the error
     * path after the nest knows which view failed. A view of the wrong class under a listed id
     * throws ClassCastException at its cast.
     */
    @NonNull
    public static DetailCardBinding bind(@NonNull View rootView) {
        int id = ResourceIds2.detailCardNameText;
        TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (nameText != null) {
            id = ResourceIds2.detailCardEmailText;
            TextView emailText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emailText != null) {
                id = ResourceIds2.detailCardPhoneText;
                TextView phoneText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (phoneText != null) {
                    id = ResourceIds2.detailCardAddressText;
                    TextView addressText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (addressText != null) {
                        id = ResourceIds2.detailCardNoteText;
                        TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (noteText != null) {
                            id = ResourceIds2.detailCardPhotoImage;
                            ImageView photoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (photoImage != null) {
                                id = ResourceIds2.detailCardAvatarImage;
                                ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (avatarImage != null) {
                                    id = ResourceIds2.detailCardActionButton;
                                    Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                    if (actionButton != null) {
                                        id = ResourceIds2.detailCardDetailLayout;
                                        ConstraintLayout detailLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (detailLayout != null) {
                                            id = ResourceIds2.detailCardLeftGuideline;
                                            Guideline leftGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                            if (leftGuideline != null) {
                                                id = ResourceIds2.detailCardRightGuideline;
                                                Guideline rightGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                if (rightGuideline != null) {
                                                    id = ResourceIds2.detailCardButtonLayout;
                                                    ConstraintLayout buttonLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (buttonLayout != null) {
                                                        id = ResourceIds2.detailCardSecondaryButton;
                                                        Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                                        if (secondaryButton != null) {
                                                            id = ResourceIds2.detailCardContentScroll;
                                                            ScrollView contentScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                                            if (contentScroll != null) {
                                                                // Only here is rootView cast to ConstraintLayout, so
                                                                // a root of another type fails with
                                                                // ClassCastException after every lookup has
                                                                // succeeded.
                                                                return new DetailCardBinding(
                                                                    (ConstraintLayout) rootView,
                                                                    nameText,
                                                                    emailText,
                                                                    phoneText,
                                                                    addressText,
                                                                    noteText,
                                                                    photoImage,
                                                                    avatarImage,
                                                                    actionButton,
                                                                    detailLayout,
                                                                    leftGuideline,
                                                                    rightGuideline,
                                                                    buttonLayout,
                                                                    secondaryButton,
                                                                    contentScroll);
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
        // For example, if the five text views and photoImage are found but
        // ResourceIds2.detailCardAvatarImage yields null, id still holds that value and the
        // message ends with its resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the view passed to bind, already cast to ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
