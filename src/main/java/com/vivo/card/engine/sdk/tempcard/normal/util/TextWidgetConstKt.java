/*
 * Holds the text widget's field keys and codes. The data keys cover the label, the content with a
 * .night variant, the image type and the disabled colour mode. The layout keys cover type, label,
 * text direction, max lines, area direction, text width and left padding. Click and image data
 * reuse the card-wide strings rather than keys under textWidget.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * desc: 文本组件相关常量
 */
public final class TextWidgetConstKt {

    // DATA FIELDS
    /**
     * 备注字段
     */
    public static final String TEXTWIDGET_DATA_LABEL                    = "lv.service.card.textWidget.data.label";

    public static final String TEXTWIDGET_DATA_CONTENT                  = "lv.service.card.textWidget.data.content";

    /**
     * The night variant is the content key with .night appended; the label and traffic widgets use
     * the same suffix rule.
     */
    public static final String TEXTWIDGET_DATA_CONTENT_NIGHT            = "lv.service.card.textWidget.data.content.night";

    public static final String TEXTWIDGET_DATA_CLICKDATA                = "lv.service.card.clickData";

    /**
     * 图片类型字段
     */
    public static final String TEXTWIDGET_DATA_IMAGETYPE                = "lv.service.card.textWidget.data.imageType";

    public static final int TEXTWIDGET_IMAGETYPE_TITLE                  = 1;

    public static final int TEXTWIDGET_IMAGETYPE_OTHER                  = 2;

    /**
     * Equal to TemplateConstKt.IMAGE_DATA, so the text widget, the traffic widget and the card
     * level share one image key.
     */
    public static final String TEXTWIDGET_DATA_IMAGEDATA                = "lv.service.card.imageData";

    /**
     * 文本组件禁用颜色模式字段
     */
    public static final String TEXTWIDGET_DATA_DISABLECOLORMODE          = "lv.service.card.textWidget.data.disableColorMode";

    // UI SETUP FIELDS

    /**
     * 字体类型
     */
    public static final String TEXTWIDGET_DATA_CONTENT_FAMILYNAME      = "lv.service.card.textWidget.data.content.familyName";

    // 布局类型
    public static final String TEXTWIDGET_LAYOUT_TYPE                   = "lv.service.card.textWidget.layout.type";

    public static final int TEXTWIDGET_TYPE1                                     = 1;

    public static final int TEXTWIDGET_TYPE2                                       = 2;

    public static final int TEXTWIDGET_TYPE3                                       = 3;

    public static final int TEXTWIDGET_TYPE4                                       = 4;

    public static final int TEXTWIDGET_TYPE5                                       = 5;

    // 字段文案
    public static final String TEXTWIDGET_LAYOUT_LABEL                  = "lv.service.card.textWidget.layout.label";

    // 文本排列方向
    public static final String TEXTWIDGET_LAYOUT_TEXT_DIRECTION         = "lv.service.card.textWidget.layout.text.direction";

    // 最大行数
    public static final String TEXTWIDGET_LAYOUT_MAXLINE                = "lv.service.card.textWidget.layout.maxline";

    /**
     * 备注区方向
     */
    public static final String TEXTWIDGET_LAYOUT_DIRECTION              = "lv.service.card.textWidget.layout.direction";

    /**
     * Direction codes start at 0, while the other int codes in this class start at 1.
     */
    public static final int TEXTWIDGET_DIRECTION_LEFT_RIGHT                        = 0;

    public static final int TEXTWIDGET_DIRECTION_RIGHT_LEFT                        = 1;

    /**
     * TEXT_DIRECTION and TEXT_WIDTH carry an extra text segment in the path, so they are distinct
     * keys from TEXTWIDGET_LAYOUT_DIRECTION.
     */
    public static final String TEXTWIDGET_LAYOUT_TEXT_WIDTH              = "lv.service.card.textWidget.layout.text.width";

    public static final String TEXTWIDGET_LAYOUT_LEFTPADDING              = "lv.service.card.textWidget.layout.leftpadding";

}
