/*
 * Gives typed access to a ConstraintLayout-rooted layout with images, text views, a constraint
 * Group, guidelines, a TabLayout, a ProgressBar, a RecyclerView and an included sub-layout. bind
 * looks up fifteen views by their ResourceIds2 ids in a fixed order and throws a
 * NullPointerException naming the first one that is absent. The last lookup finds the included
 * layout's root and wraps it through SeparatorsBinding.bind, so this binding holds another
 * binding, and callers reach the included part through toolbarBinding. Instances come from calling
 * bind on a view that is already inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.res.ResourceIds2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabbedListBinding implements ViewBinding {
    /**
     * Filled by casting bind's argument, and exposed only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * The first lookup, under ResourceIds2.tabbedListHeaderImage, so its absence is reported ahead
     * of any other view.
     */
    @NonNull
    public final ImageView headerImage;

    /**
     * An inner ConstraintLayout found under ResourceIds2.tabbedListContentLayout, kept apart from
     * rootLayout.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView titleText;

    /**
     * A constraint Group found under ResourceIds2.tabbedListInfoGroup, and looked up and stored
     * the same way as the other views.
     */
    @NonNull
    public final Group infoGroup;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView captionText;

    /**
     * Found under ResourceIds2.tabbedListBadgeImage; headerImage, iconImage and badgeImage are all
     * ImageViews, told apart only by their ids.
     */
    @NonNull
    public final ImageView badgeImage;

    /**
     * topGuideline and bottomGuideline come from tabbedListTopGuideline and
     * tabbedListBottomGuideline and share a type, so their argument order matters.
     */
    @NonNull
    public final Guideline topGuideline;

    @NonNull
    public final Guideline bottomGuideline;

    @NonNull
    public final TextView footerText;

    /**
     * The Material TabLayout found under ResourceIds2.tabbedListTabLayout; bind only stores it and
     * sets up no tabs or listeners.
     */
    @NonNull
    public final TabLayout tabLayout;

    /**
     * Found under ResourceIds2.tabbedListLoadingBar.
     */
    @NonNull
    public final ProgressBar loadingBar;

    /**
     * The RecyclerView found under ResourceIds2.tabbedListItemList, the last plain lookup before
     * the included layout.
     */
    @NonNull
    public final RecyclerView itemList;

    /** Binding of the included layout. */
    @NonNull
    public final SeparatorsBinding toolbarBinding;

    /**
     * Stores its arguments without checks; toolbarBinding arrives as a SeparatorsBinding that is
     * already built, not as a raw view.
     */
    private TabbedListBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull ImageView headerImage,
        @NonNull ConstraintLayout contentLayout,
        @NonNull ImageView iconImage,
        @NonNull TextView titleText,
        @NonNull Group infoGroup,
        @NonNull TextView subtitleText,
        @NonNull TextView captionText,
        @NonNull ImageView badgeImage,
        @NonNull Guideline topGuideline,
        @NonNull Guideline bottomGuideline,
        @NonNull TextView footerText,
        @NonNull TabLayout tabLayout,
        @NonNull ProgressBar loadingBar,
        @NonNull RecyclerView itemList,
        @NonNull SeparatorsBinding toolbarBinding) {
        this.rootLayout = rootLayout;
        this.headerImage = headerImage;
        this.contentLayout = contentLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.infoGroup = infoGroup;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.badgeImage = badgeImage;
        this.topGuideline = topGuideline;
        this.bottomGuideline = bottomGuideline;
        this.footerText = footerText;
        this.tabLayout = tabLayout;
        this.loadingBar = loadingBar;
        this.itemList = itemList;
        this.toolbarBinding = toolbarBinding;
    }

    /**
     * Each lookup searches under rootView and sets id first, so the shared failure path names the
     * missing view. The order runs header image, content layout, icon, title, group, subtitle,
     * caption, badge, both guidelines, footer, tabs, progress bar, list, then the included
     * toolbar.
     */
    @NonNull
    public static TabbedListBinding bind(@NonNull View rootView) {
        int id = ResourceIds2.tabbedListHeaderImage;
        ImageView headerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (headerImage != null) {
            id = ResourceIds2.tabbedListContentLayout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = ResourceIds2.tabbedListIconImage;
                ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (iconImage != null) {
                    id = ResourceIds2.tabbedListTitleText;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = ResourceIds2.tabbedListInfoGroup;
                        Group infoGroup = (Group) ViewBindings.findChildViewById(rootView, id);
                        if (infoGroup != null) {
                            id = ResourceIds2.tabbedListSubtitleText;
                            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (subtitleText != null) {
                                id = ResourceIds2.tabbedListCaptionText;
                                TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (captionText != null) {
                                    id = ResourceIds2.tabbedListBadgeImage;
                                    ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (badgeImage != null) {
                                        id = ResourceIds2.tabbedListTopGuideline;
                                        Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                        if (topGuideline != null) {
                                            id = ResourceIds2.tabbedListBottomGuideline;
                                            Guideline bottomGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                            if (bottomGuideline != null) {
                                                id = ResourceIds2.tabbedListFooterText;
                                                TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (footerText != null) {
                                                    id = ResourceIds2.tabbedListTabLayout;
                                                    TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (tabLayout != null) {
                                                        id = ResourceIds2.tabbedListLoadingBar;
                                                        ProgressBar loadingBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                        if (loadingBar != null) {
                                                            id = ResourceIds2.tabbedListItemList;
                                                            RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                            if (itemList != null) {
                                                                id = ResourceIds2.tabbedListToolbar;
                                                                // The included layout's root is found as a plain
                                                                // View without a cast, and only its presence is
                                                                // checked here.
                                                                View toolbarBindingView = ViewBindings.findChildViewById(rootView, id);
                                                                if (toolbarBindingView != null) {
                                                                    // Nothing here catches an exception from
                                                                    // SeparatorsBinding.bind, so one would leave this
                                                                    // method before the outer root is cast.
                                                                    SeparatorsBinding binding = SeparatorsBinding.bind(toolbarBindingView);
                                                                    // The root cast to ConstraintLayout comes last, so a
                                                                    // root of another type throws ClassCastException
                                                                    // only after all lookups have passed.
                                                                    return new TabbedListBinding(
                                                                        (ConstraintLayout) rootView,
                                                                        headerImage,
                                                                        contentLayout,
                                                                        iconImage,
                                                                        titleText,
                                                                        infoGroup,
                                                                        subtitleText,
                                                                        captionText,
                                                                        badgeImage,
                                                                        topGuideline,
                                                                        bottomGuideline,
                                                                        footerText,
                                                                        tabLayout,
                                                                        loadingBar,
                                                                        itemList,
                                                                        binding);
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
        // For example, with every view through itemList found but nothing under
        // ResourceIds2.tabbedListToolbar, id holds that value and the message names it. A failure
        // inside SeparatorsBinding.bind never reaches this line.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the view passed to bind, cast to ConstraintLayout; the included layout's root is
        // reachable only through toolbarBinding.
        return rootLayout;
    }
}
