/*
 * Gives typed access to the views of a scrolling form layout whose root is a ScrollView. Callers
 * either use inflate, which builds the tree from PrimaryResIds.formScroll and passes it straight
 * to bind, or call bind on a tree they already hold. bind resolves each required child by its
 * ResourceIds2 id in one fixed order. At the first id that resolves to nothing it throws a
 * NullPointerException naming that id. Only when every lookup succeeds does it call the private
 * constructor, which stores each view in a final public field, while getRoot returns the
 * ScrollView itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

/**
 * Instances come only from bind, because the constructor is private, so an existing binding has
 * every field set to a view taken from the tree it was bound to.
 */
public final class FormScrollBinding implements ViewBinding {
  /**
   * The ScrollView passed to bind; it is reachable only through getRoot, not as a public field.
   */
  @NonNull private final ScrollView rootView;

  /**
   * A child found under formContent, so unlike rootView it is a separate view nested inside the
   * ScrollView.
   */
  @NonNull public final ConstraintLayout contentLayout;

  @NonNull public final MaterialCheckBox agreeCheck;

  /**
   * Holds the TextView found under formTitle, passed in as titleText. Several fields below
   * likewise store views whose lookup id and constructor parameter carry other names, so read bind
   * to learn which id fills which field before changing either.
   */
  @NonNull public final TextView subscribeCguCheckboxErrorText;

  @NonNull public final TextView subscribeCguLink;

  @NonNull public final TextView subscribeCivilityErrorText;

  @NonNull public final RadioGroup optionGroup;

  @NonNull public final RadioButton optionOne;

  @NonNull public final RadioButton optionTwo;

  @NonNull public final TextView hintText;

  @NonNull public final ImageView iconImage;

  @NonNull public final TextView subscribeConnectText;

  @NonNull public final ConstraintLayout subscribeConstraintLayout;

  @NonNull public final TextInputEditText nameInput;

  /**
   * Holds the TextInputLayout found under formNameLayout.
   */
  @NonNull public final TextInputLayout subscribeDateOfBirthLayout;

  @NonNull public final TextInputEditText emailInput;

  @NonNull public final TextInputLayout subscribeEmailLayout;

  @NonNull public final TextView subscribeErrorField;

  @NonNull public final TextView subscribeFooterText;

  @NonNull public final Guideline startGuideline;

  @NonNull public final Guideline endGuideline;

  /**
   * Holds the view found under formDivider; it is typed as plain View because bind applies no cast
   * to it.
   */
  @NonNull public final View subscribeLoadingCover;

  @NonNull public final ProgressBar subscribeLoadingProgress;

  @NonNull public final MaterialCheckBox secondCheck;

  @NonNull public final TextInputEditText noteInput;

  @NonNull public final TextInputLayout noteLayout;

  @NonNull public final Barrier barrier;

  @NonNull public final LinearLayout buttonRowOne;

  @NonNull public final LinearLayout buttonRowTwo;

  /**
   * Holds the Button found under formSubmit.
   */
  @NonNull public final Button subscribeSubscribeButton;

  @NonNull public final TextView actionText;

  @NonNull public final TextView cancelText;

  @NonNull public final Guideline topGuideline;

  @NonNull public final Guideline bottomGuideline;

  @NonNull public final TextInputEditText commentInput;

  /**
   * Holds the TextInputLayout found under formCommentLayout.
   */
  @NonNull public final TextInputLayout subscribeZipCodeLayout;

  /**
   * Parameters are positional and match the argument order in bind one for one. Many share a type,
   * so moving two same-typed arguments would still compile but would store each view in the
   * other's field.
   */
  private FormScrollBinding(@NonNull ScrollView rootView, @NonNull ConstraintLayout contentLayout,
      @NonNull MaterialCheckBox agreeCheck, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView headingText, @NonNull RadioGroup optionGroup,
      @NonNull RadioButton optionOne, @NonNull RadioButton optionTwo, @NonNull TextView hintText,
      @NonNull ImageView iconImage, @NonNull TextView sectionText,
      @NonNull ConstraintLayout sectionLayout, @NonNull TextInputEditText nameInput,
      @NonNull TextInputLayout nameLayout, @NonNull TextInputEditText emailInput,
      @NonNull TextInputLayout emailLayout, @NonNull TextView captionText,
      @NonNull TextView footnoteText, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull View divider, @NonNull ProgressBar progressBar,
      @NonNull MaterialCheckBox secondCheck, @NonNull TextInputEditText noteInput,
      @NonNull TextInputLayout noteLayout, @NonNull Barrier barrier,
      @NonNull LinearLayout buttonRowOne, @NonNull LinearLayout buttonRowTwo,
      @NonNull Button submitButton, @NonNull TextView actionText, @NonNull TextView cancelText,
      @NonNull Guideline topGuideline, @NonNull Guideline bottomGuideline,
      @NonNull TextInputEditText commentInput, @NonNull TextInputLayout commentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.agreeCheck = agreeCheck;
    this.subscribeCguCheckboxErrorText = titleText;
    this.subscribeCguLink = subtitleText;
    this.subscribeCivilityErrorText = headingText;
    this.optionGroup = optionGroup;
    this.optionOne = optionOne;
    this.optionTwo = optionTwo;
    this.hintText = hintText;
    this.iconImage = iconImage;
    this.subscribeConnectText = sectionText;
    this.subscribeConstraintLayout = sectionLayout;
    this.nameInput = nameInput;
    this.subscribeDateOfBirthLayout = nameLayout;
    this.emailInput = emailInput;
    this.subscribeEmailLayout = emailLayout;
    this.subscribeErrorField = captionText;
    this.subscribeFooterText = footnoteText;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.subscribeLoadingCover = divider;
    this.subscribeLoadingProgress = progressBar;
    this.secondCheck = secondCheck;
    this.noteInput = noteInput;
    this.noteLayout = noteLayout;
    this.barrier = barrier;
    this.buttonRowOne = buttonRowOne;
    this.buttonRowTwo = buttonRowTwo;
    this.subscribeSubscribeButton = submitButton;
    this.actionText = actionText;
    this.cancelText = cancelText;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.commentInput = commentInput;
    this.subscribeZipCodeLayout = commentLayout;
  }

  /**
   * Returns the ScrollView given to bind, typed narrowly so callers can use ScrollView methods
   * without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to that
    // parent without adding the view. The explicit addView below then attaches it only when asked,
    // and with attachToParent false the root comes back detached.
    View root = inflater.inflate(PrimaryResIds.formScroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout resource lacking any required id fails here, through the NullPointerException
    // thrown by bind, before a binding is returned.
    return bind(root);
  }

  /**
   * Works on any tree inflated from a layout that carries these ids, not only one built by
   * inflate. Lookups run in the order written and stop at the first miss, so with both formTitle
   * and formHint absent the message names only formTitle and the later ids go unchecked.
   */
  @NonNull
  public static FormScrollBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    // The labeled block is the single failure exit: any break skips the constructor call and lands
    // on the throw below, where id still holds the id that was just tried.
    missingId: {
      id = ResourceIds2.formContent;
      // findChildViewById searches beneath the root rather than the root itself. If a view with
      // this id exists but is of another class, the cast throws ClassCastException instead of
      // reaching the null check.
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds2.formAgreeCheck;
      MaterialCheckBox agreeCheck = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (agreeCheck == null) {
        break missingId;
      }

      id = ResourceIds2.formTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds2.formSubtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds2.formHeading;
      TextView headingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = ResourceIds2.formOptionGroup;
      RadioGroup optionGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      id = ResourceIds2.formOptionOne;
      RadioButton optionOne = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (optionOne == null) {
        break missingId;
      }

      id = ResourceIds2.formOptionTwo;
      RadioButton optionTwo = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (optionTwo == null) {
        break missingId;
      }

      id = ResourceIds2.formHint;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ResourceIds2.formIcon;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds2.formSection;
      TextView sectionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sectionText == null) {
        break missingId;
      }

      id = ResourceIds2.formSectionLayout;
      ConstraintLayout sectionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionLayout == null) {
        break missingId;
      }

      id = ResourceIds2.formNameInput;
      TextInputEditText nameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = ResourceIds2.formNameLayout;
      TextInputLayout nameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = ResourceIds2.formEmailInput;
      TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = ResourceIds2.formEmailLayout;
      TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = ResourceIds2.formCaption;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ResourceIds2.formFootnote;
      TextView footnoteText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footnoteText == null) {
        break missingId;
      }

      id = ResourceIds2.formStartGuide;
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.formEndGuide;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.formDivider;
      // No cast here, so a view of any class with this id is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds2.formProgress;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds2.formSecondCheck;
      MaterialCheckBox secondCheck = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (secondCheck == null) {
        break missingId;
      }

      id = ResourceIds2.formNoteInput;
      TextInputEditText noteInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (noteInput == null) {
        break missingId;
      }

      id = ResourceIds2.formNoteLayout;
      TextInputLayout noteLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (noteLayout == null) {
        break missingId;
      }

      id = ResourceIds2.formBarrier;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ResourceIds2.formButtonRowOne;
      LinearLayout buttonRowOne = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonRowOne == null) {
        break missingId;
      }

      id = ResourceIds2.formButtonRowTwo;
      LinearLayout buttonRowTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonRowTwo == null) {
        break missingId;
      }

      id = ResourceIds2.formSubmit;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ResourceIds2.formAction;
      TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = ResourceIds2.formCancel;
      TextView cancelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = ResourceIds2.formTopGuide;
      Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.formBottomGuide;
      Guideline bottomGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.formCommentInput;
      TextInputEditText commentInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = ResourceIds2.formCommentLayout;
      TextInputLayout commentLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all lookups succeed, so a root of another class
      // surfaces as ClassCastException, not as the missing-view message.
      return new FormScrollBinding((ScrollView) rootView, contentLayout, agreeCheck, titleText, subtitleText, headingText, optionGroup, optionOne, optionTwo, hintText, iconImage, sectionText, sectionLayout, nameInput, nameLayout, emailInput, emailLayout, captionText, footnoteText, startGuideline, endGuideline, divider, progressBar, secondCheck, noteInput, noteLayout, barrier, buttonRowOne, buttonRowTwo, submitButton, actionText, cancelText, topGuideline, bottomGuideline, commentInput, commentLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, and
    // itself throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block; a layout missing a view fails at bind
    // time instead of yielding a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
