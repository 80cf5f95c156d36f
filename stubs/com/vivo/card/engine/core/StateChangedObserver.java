// Stand-in for the card-engine core of the card host: the host-wide display state that cards read
// while they draw. Night mode follows the system configuration; colour mode (theme icon colours on
// card text) is what the host last reported through setColorMode.
package com.vivo.card.engine.core;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class StateChangedObserver {
    private static final StateChangedObserver INSTANCE = new StateChangedObserver();

    private volatile boolean mColorMode;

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
        return mColorMode;
    }

    public void setColorMode(boolean colorMode) {
        mColorMode = colorMode;
    }
}
