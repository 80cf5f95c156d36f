/*
 * Click listener that picks its action by type: 0 runs AppItemView's click handler, and any other
 * value applies a dynamic-card click action.
 */
package com.vivo.appsuggestion.component.widget.view;

import android.view.View;

import com.vivo.card.engine.sdk.dynamiccard.action.ClickActionHelper;

public final class ViewClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ViewClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        // target must match type, an AppItemView for 0 and a String for every other value;
        // otherwise the cast throws ClassCastException.
        switch (type) {
            case 0:
                AppItemView.runInitViewClick((AppItemView) target, view);
                return;
            default:
                ClickActionHelper.applyClickAction(view, (String) target);
                return;
        }
    }
}
