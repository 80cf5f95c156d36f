package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.res.Configuration;

/** A control that adapts to its window; BaseStateManager tells it the state of the window of its Activity. */
public interface IResponsive {
    void onBindResponsive(ResponsiveState state);

    void onResponsiveLayout(Configuration configuration, ResponsiveState state, boolean isChange);

    Activity getResponsiveSubject();
}
