/*
 * Gives the state area's layout type key and its two values: 1 for text, 2 for label.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * desc: 状态区相关常量
 */
public final class StateAreaConstKt {

    // UI SETUP FIELDS
    public static final String STATEAREA_LAYOUT_TYPE                    = "lv.service.card.stateArea.layout.type";

    public static final int STATEAREA_LAYOUT_TYPE_TEXT                             = 1;

    public static final int STATEAREA_LAYOUT_TYPE_LABEL                            = 2;

}
