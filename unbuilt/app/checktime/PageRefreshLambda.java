/*
 * Holds the full argument list of a PanelKt.renderPanel call as final fields, so the call can be
 * repeated later through the Function2 interface. invoke supplies the two missing values, a
 * Composer and an Integer, appends them after the captured ones and returns whatever renderPanel
 * returns. Because the captured values never change, each invocation renders with the same inputs.
 */
package app.checktime;

import animation.Transition;

import contract.Contract;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import style.RandomChecks;

import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

public final class PageRefreshLambda implements Function2 {
    public final Modifier $actions;
    public final Modifier $contentModifier;
    public final Contract $contract;
    public final Modifier $modifier;
    public final Function0 $onRetry;
    public final Function0 $onSkip;
    public final String $pageId;
    public final RandomChecks $pageState;
    public final float $scaleX;
    public final float $scaleY;
    public final String $subtitle;
    public final long $timeoutMs;
    public final Transition $transition;
    public final Function2 $validation;
    /**
     * The three int fields are stored once and passed on unchanged with every invocation.
     */
    public final int $changed;
    public final int $changed1;
    public final int $default;

    /**
     * Argument order follows the renderPanel parameter order, not field order; the two must stay
     * aligned positionally.
     */
    public PageRefreshLambda(Modifier actions, Function0 onRetry, Function0 onSkip, Function2 validation, Modifier modifier, String subtitle, String pageId, Modifier contentModifier, Transition transition, RandomChecks pageState, long timeoutMs, float scaleX, float scaleY, Contract contract, int changed, int changed1, int defaults) {
        this.$actions = actions;
        this.$onRetry = onRetry;
        this.$onSkip = onSkip;
        this.$validation = validation;
        this.$modifier = modifier;
        this.$subtitle = subtitle;
        this.$pageId = pageId;
        this.$contentModifier = contentModifier;
        this.$transition = transition;
        this.$pageState = pageState;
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
        return PanelKt.renderPanel(this.$actions, this.$onRetry, this.$onSkip, this.$validation, this.$modifier, this.$subtitle, this.$pageId, this.$contentModifier, this.$transition, this.$pageState, this.$timeoutMs, this.$scaleX, this.$scaleY, this.$contract, this.$changed, this.$changed1, this.$default, (Composer) obj, (Integer) obj2);
    }
}
