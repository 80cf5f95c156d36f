/*
 * Holds the string label keys and int codes for switch, icon, capsule and grid buttons, all as
 * static final compile-time constants with no methods or shared state. Most keys follow the dotted
 * pattern 'lv.service.card.<widget>.<data|layout|clickData>.<field>'. Night-mode and font variants
 * are formed by appending '.night' or '.familyName' to a base key. The compiler inlines these
 * constants into the classes that read them, so changing a value means recompiling those classes
 * as well.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * 按钮类控件相关的常量
 */
public final class ButtonWidgetConstKt {
     // ---------- 开关按钮 ----------

     /**
      * 开关按钮 后台返回状态
      */
     public static final String SWITCH_BTN_DATA_STATUES = "lv.service.card.switchBtnWidget.data.status";
     /**
      * 防抖动时长
      */
     public static final String SWITCH_BTN_DATA_DEBOUNCE_TIME = "lv.service.card.switchBtnWidget.data.debounceTime";
     /**
      * btn打开时的标题
      */
     public static final String SWITCH_BTN_DATA_ON = "lv.service.card.switchBtnWidget.data.on";
     /**
      * btn关闭时的标题
      */
     public static final String SWITCH_BTN_DATA_OFF = "lv.service.card.switchBtnWidget.data.off";

     /**
      * Sits under the switch widget's 'clickData' branch rather than 'data', paired with
      * SWITCH_BTN_SKILL_OFF for the on and off states.
      */
     public static final String SWITCH_BTN_SKILL_ON = "lv.service.card.switchBtnWidget.clickData.skillOn";

     public static final String SWITCH_BTN_SKILL_OFF = "lv.service.card.switchBtnWidget.clickData.skillOff";

     // ------------ 图标按钮 --------------
    /**
     * 图标按钮 type
     */
    public static final String ICON_BTN_TYPE = "lv.service.card.iconBtnWidget.layout.type";

    /**
     * Forms a day/night pair with the next key, which is this key with '.night' appended; the
     * capsule and grid background and text keys below follow the same suffix rule.
     */
    public static final String ICON_BTN_BACKGROUND = "lv.service.card.iconBtnWidget.data.bgColor";

    public static final String ICON_BTN_BACKGROUND_NIGHT = "lv.service.card.iconBtnWidget.data.bgColor.night";

    public static final String ICON_BTN_ICON_RES = "lv.service.card.iconBtnWidget.data.icon";

    // ------------ 胶囊按钮 ------------

    public static final String CAPSULE_BTN_TYPE = "lv.service.card.capsuleBtnWidget.layout.type";

    public static final String CAPSULE_BTN_BG_COLOR = "lv.service.card.capsuleBtnWidget.data.bg";

    public static final String CAPSULE_BTN_BG_COLOR_NIGHT = "lv.service.card.capsuleBtnWidget.data.bg.night";

    public static final String CAPSULE_BTN_TEXT = "lv.service.card.capsuleBtnWidget.data.content";

    public static final String CAPSULE_BTN_TEXT_NIGHT = "lv.service.card.capsuleBtnWidget.data.content.night";

    /**
     * The capsule text key with '.familyName' appended; GRID_BTN_TEXT_FAMILYNAME is built from the
     * grid text key in the same way.
     */
    public static final String CAPSULE_BTN_TEXT_FAMILYNAME = "lv.service.card.capsuleBtnWidget.data.content.familyName";

    // ----------宫格按钮 ------------

    public static final String BTN_CLICK_ACTION ="lv.service.card.clickData";

    /**
     * drawable图标
     */
    public static final String GRID_BTN_ICON = "lv.service.card.imageData";

    public static final String GRID_BTN_TEXT = "lv.service.card.gridBtnWidget.data.content";

    public static final String GRID_BTN_TEXT_NIGHT = "lv.service.card.gridBtnWidget.data.content.night";

    public static final String GRID_BTN_TEXT_FAMILYNAME = "lv.service.card.gridBtnWidget.data.content.familyName";

    public static final String GRID_BTN_BG_COLOR = "lv.service.card.gridBtnWidget.data.bg";

    public static final String GRID_BTN_BG_COLOR_NIGHT = "lv.service.card.gridBtnWidget.data.bg.night";

    /**
     * The key string ends in 'layout.direction', while the constant name says orientation.
     */
    public static final String GRID_BTN_LAYOUT_ORIENTATION = "lv.service.card.gridBtnWidget.layout.direction";


    /**
     * The three TYPE_ codes are distinct (capsule 1, icon 2, switch 3), so they can sit together
     * as case labels in one switch; a new type needs a value not yet taken.
     */
    public static final int TYPE_SWITCH_BTN = 3;

    public static final int TYPE_CAPSULE_BTN = 1;

    public static final int TYPE_ICON_BTN =2;

    // ---------- static var --------------

    public static final int ICON_BTN_TYPE_S =2;

    /**
     * Size codes are M = 1 and S = 2 for both icon and capsule buttons, so a numeric comparison
     * treats M as the smaller value.
     */
    public static final int ICON_BTN_TYPE_M = 1;

    public static final int CAPSULE_BTN_TYPE_S =2;

    public static final int CAPSULE_BTN_TYPE_M =1;

    /**
     * Vertical is 0, which is also the value of a Java int field that is never assigned.
     */
    public static final int GRID_BTN_ORIENTATION_VERTICAL =0;

    public static final int GRID_BTN_ORIENTATION_HORIZONTAL =1;


}
