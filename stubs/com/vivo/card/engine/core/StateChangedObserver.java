// Stand-in for the card-engine core of the card host: the host-wide display state that cards read
// while they draw. Night mode follows the system configuration; colour mode (theme icon colours on
// cards) is on while the theme framework has an icon colour mode.
package com.vivo.card.engine.core;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.vivo.framework.themeicon.ThemeIconManager;

public final class StateChangedObserver {
    private static final StateChangedObserver INSTANCE = new StateChangedObserver();

    private StateChangedObserver() {
    }

    public static StateChangedObserver getInstance() {
        return INSTANCE;
    }

    public boolean isNightMode() {
        int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean checkColorMode() {
        return ThemeIconManager.getInstance().getIconColorMode() != 0;
    }
}
