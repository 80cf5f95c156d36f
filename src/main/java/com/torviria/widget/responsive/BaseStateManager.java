package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Keeps one IResponsive told about the responsive state of its Activity's window: once when bound,
 * then after each configuration change (with whether the state changed).
 */
public class BaseStateManager {
    private IResponsive mResponsive;
    private ResponsiveState mState;

    public void bindResponsive(IResponsive responsive) {
        mResponsive = responsive;
        Activity subject = responsive != null ? responsive.getResponsiveSubject() : null;
        if (subject != null) {
            mState = ResponsiveCalculate.getResponsiveStateByContext(subject);
            responsive.onBindResponsive(mState);
        }
    }

    public void afterConfigurationChanged(Configuration configuration) {
        if (mResponsive == null) {
            return;
        }
        Activity subject = mResponsive.getResponsiveSubject();
        if (subject == null) {
            return;
        }
        ResponsiveState state = ResponsiveCalculate.getResponsiveStateByContext(subject);
        boolean changed = !state.equals(mState);
        mState = state;
        mResponsive.onResponsiveLayout(configuration, state, changed);
    }
}
