/*
 * Declares the label keys and template type codes for the main-area grid layout as static final
 * constants, with no methods or state.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class GridLayoutConstKt {
    public final static String MAIN_TEXT_DATA = "lv.service.card.infoarea.main.gridlayout.data.content";
    public final static String MAIN_TEXT_DATA_FAMILYNAME = "lv.service.card.infoarea.main.gridlayout.data.content.familyName";
    public final static String MAIN_TEXT_DATA_NIGHT = "lv.service.card.infoarea.main.gridlayout.data.content.night";


    /**
     * List key for the grid buttons; GRID_BUTTON_LAYOUT holds the matching 'layout.list' key.
     */
    public final static String GRID_BUTTON_DATA = "lv.service.card.infoarea.main.gridlayout.data.list";

    public static final String GRID_TEMPLATE_TYPE = "lv.service.card.infoarea.main.gridlayout.layout.type";
    public static final int TEXT_GRID_TYPE = 1;
    /**
     * 图标型
     */
    public static final int DOUBLE_TEXT_TYPE = 2;
    public static final String GRID_BUTTON_LAYOUT = "lv.service.card.infoarea.main.gridlayout.layout.list";
}
