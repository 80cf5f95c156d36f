package com.torviria.core.utils;

/** Records whether a special outline was applied to a view ("G2" corners and the like). */
public final class OutlineLog {
    private OutlineLog() {
    }

    public static void logApplied(Object target, boolean applied, String kind) {
        DebugLog.debug("VOutline", kind + " outline " + (applied ? "applied" : "not applied")
                + (target != null ? " to " + target : ""));
    }
}
