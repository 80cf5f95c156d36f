package com.torviria.core.utils;

/** Records whether a special outline was applied to a view ("G2" corners and the like). */
public final class d_2 {
    private d_2() {
    }

    public static void e(Object target, boolean applied, String kind) {
        DebugLog.debug("VOutline", kind + " outline " + (applied ? "applied" : "not applied")
                + (target != null ? " to " + target : ""));
    }
}
