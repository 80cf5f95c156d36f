package com.torviria.resmap;

import android.content.Context;

/**
 * Maps a context to the resources of the ROM version it runs on. The library ships one resource
 * set (the rom12.5 names serve every version), so the mapping is the context itself.
 */
public final class ResMapManager {
    private ResMapManager() {
    }

    public static Context byRomVer(Context context) {
        return context;
    }
}
