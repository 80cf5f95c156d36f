/*
 * Lists the keys for the label widget's text and background colour, its font family key and two
 * layout type codes. The night variants are formed by appending .night to the day key.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * desc: 标签按钮相关常量
 */
public final class LabelWidgetConstKt {

    // DATA FIELDS

    public static final String LABELWIDGET_DATA_CONTENT                 = "lv.service.card.labelWidget.data.content";

    public static final String LABELWIDGET_DATA_CONTENT_NIGHT           = "lv.service.card.labelWidget.data.content.night";

    public static final String LABELWIDGET_DATA_BGCOLOR                 = "lv.service.card.labelWidget.data.bgColor";

    public static final String LABELWIDGET_DATA_BGCOLOR_NIGHT           = "lv.service.card.labelWidget.data.bgColor.night";

    /**
     * Same string as TemplateConstKt.CLICK_DATA, not nested under labelWidget.
     */
    public static final String LABELWIDGET_DATA_CLICKDATA               = "lv.service.card.clickData";

    // UI SETUP FIELDS
    public static final String LABELWIDGET_DATA_CONTENT_FAMILYNAME      = "lv.service.card.labelWidget.data.content.familyName";

    public static final String LABELWIDGET_LAYOUT_TYPE                  = "lv.service.card.labelWidget.layout.type";

    /**
     * M is 1 and S is 2, so the numbers do not follow declaration order.
     */
    public static final int LABELWIDGET_TYPE_S                                     = 2;

    public static final int LABELWIDGET_TYPE_M                                     = 1;

}
