/*
 * Forwards each ValueAnimator frame to one of two static frame handlers, chosen by the kind fixed
 * at construction. Kind 0 goes to HorizontalBarWidget and any other value goes to
 * NestedScrollRefreshLoadMoreLayout.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final ViewGroup target;

    public AnimatorUpdateDispatcher(ViewGroup target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ViewGroup viewGroup = this.target;
        // The target must match the kind, or the cast below throws ClassCastException on the first
        // frame.
        switch (kind) {
            case 0:
                HorizontalBarWidget.onAnimatorUpdate((HorizontalBarWidget) viewGroup, valueAnimator);
                break;
            default:
                NestedScrollRefreshLoadMoreLayout.applyFooterFadeFrame((NestedScrollRefreshLoadMoreLayout) viewGroup, valueAnimator);
                break;
        }
    }
}
