/*
 * Binds a detail screen whose root is a ScrollView around a ConstraintLayout content area, a
 * progress bar, two Guidelines and three nested sections. inflate creates the layout from
 * PrimaryResIds.scrollDetail and passes the root to bind. bind resolves the children by
 * ResourceIds2 id in a fixed order. It wraps three of them with FormInputBinding,
 * RadioOptionsBinding and PlayerControlsBinding, so their inner views are reached through section,
 * headerSection and footerSection.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.PrimaryResIds;
import app.res.ResourceIds2;

public final class ScrollDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Looked up as a child by ResourceIds2.detailContent, while the ScrollView root is kept
   * separately in rootView.
   */
  @NonNull
  public final ConstraintLayout forgotPasswordConstraintLayout;

  @NonNull
  public final FormInputBinding section;

  @NonNull
  public final ProgressBar forgotPasswordFragmentProgress;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final RadioOptionsBinding headerSection;

  @NonNull
  public final PlayerControlsBinding footerSection;

  /**
   * content, progressBar, topGuideline and bottomGuideline fill forgotPasswordConstraintLayout,
   * forgotPasswordFragmentProgress and the two guideline fields, in that order.
   */
  private ScrollDetailBinding(@NonNull ScrollView rootView, @NonNull ConstraintLayout content,
      @NonNull FormInputBinding section, @NonNull ProgressBar progressBar,
      @NonNull Guideline topGuideline, @NonNull Guideline bottomGuideline,
      @NonNull RadioOptionsBinding headerSection,
      @NonNull PlayerControlsBinding footerSection) {
    this.rootView = rootView;
    this.forgotPasswordConstraintLayout = content;
    this.section = section;
    this.forgotPasswordFragmentProgress = progressBar;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.headerSection = headerSection;
    this.footerSection = footerSection;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(PrimaryResIds.scrollDetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A null lookup breaks to the throw below with id at the failed constant. For example, with
    // both the content and the footer absent, only ResourceIds2.detailContent is named, because
    // checking stops at the first miss.
    missingId: {
      id = ResourceIds2.detailContent;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ResourceIds2.detailSection;
      View section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }
      // Each nested bind runs as soon as its view is found. A failure inside FormInputBinding.bind
      // therefore propagates before the progress bar and later children are checked.
      FormInputBinding sectionBinding = FormInputBinding.bind(section);

      id = ResourceIds2.detailProgress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds2.detailTopGuideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.detailBottomGuideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = ResourceIds2.detailHeader;
      View headerSection = ViewBindings.findChildViewById(rootView, id);
      if (headerSection == null) {
        break missingId;
      }
      RadioOptionsBinding headerSectionBinding = RadioOptionsBinding.bind(headerSection);

      id = ResourceIds2.detailFooter;
      View footerSection = ViewBindings.findChildViewById(rootView, id);
      if (footerSection == null) {
        break missingId;
      }
      PlayerControlsBinding footerSectionBinding = PlayerControlsBinding.bind(footerSection);

      // The ScrollView cast of the root happens last. A root of another type fails with
      // ClassCastException only after every child and nested section is bound.
      return new ScrollDetailBinding((ScrollView) rootView, content, sectionBinding, progressBar,
          topGuideline, bottomGuideline, headerSectionBinding, footerSectionBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
