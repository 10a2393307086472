/*
 * Captures every argument of a panel render call so it can be run later as a two-argument
 * function. The constructor stores all values in final fields, and each invoke passes them,
 * together with the two runtime arguments, to PanelKt.renderPanelWithModel and returns its result.
 * Since no field changes after construction, repeated invocations reuse identical captured values.
 */
package app.checktime;

import animation.Transition;

import contract.Contract;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import style.RandomChecks;

import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

public final class PageLoadLambda implements Function2 {
    public final Modifier $contentModifier;
    public final Contract $contract;
    public final Modifier $imageModifier;
    public final Modifier $modifier;
    public final String $name;
    public final Function0 $onError;
    public final Function0 $onFullScreen;
    public final PageContext $pageContext;
    public final String $pageId;
    public final RandomChecks $panelStyle;
    public final float $scaleX;
    public final float $scaleY;
    public final long $timeoutMs;
    public final Transition $transition;
    public final Function2 $componentContext;
    /**
     * $changed, $changed1 and $default are plain ints captured once and forwarded untouched on
     * every call; nothing here recomputes them.
     */
    public final int $changed;
    public final int $changed1;
    public final int $default;

    /**
     * Parameters arrive in the same positional order renderPanelWithModel takes them, which
     * differs from field declaration order; only this argument order has to match the callee.
     */
    public PageLoadLambda(Modifier contentModifier, PageContext pageContext, Function0 onFullScreen, Function0 onError, Function2 componentContext, String pageId, Modifier modifier, String name, Modifier imageModifier, Transition transition, RandomChecks panelStyle, long timeoutMs, float scaleX, float scaleY, Contract contract, int changed, int changed1, int defaults) {
        this.$contentModifier = contentModifier;
        this.$pageContext = pageContext;
        this.$onFullScreen = onFullScreen;
        this.$onError = onError;
        this.$componentContext = componentContext;
        this.$pageId = pageId;
        this.$modifier = modifier;
        this.$name = name;
        this.$imageModifier = imageModifier;
        this.$transition = transition;
        this.$panelStyle = panelStyle;
        this.$timeoutMs = timeoutMs;
        this.$scaleX = scaleX;
        this.$scaleY = scaleY;
        this.$contract = contract;
        this.$changed = changed;
        this.$changed1 = changed1;
        this.$default = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return PanelKt.renderPanelWithModel(this.$contentModifier, this.$pageContext, this.$onFullScreen, this.$onError, this.$componentContext, this.$pageId, this.$modifier, this.$name, this.$imageModifier, this.$transition, this.$panelStyle, this.$timeoutMs, this.$scaleX, this.$scaleY, this.$contract, this.$changed, this.$changed1, this.$default, (Composer) obj, (Integer) obj2);
    }
}
