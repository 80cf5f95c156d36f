package com.torviria.core.utils;

import android.content.Context;

/** Short name of the ROM version read, as the card SDK calls it. */
public final class n_2 {
    private n_2() {
    }

    public static float d(Context context) {
        return SystemPropertyReader.getRomVersion(context);
    }
}
