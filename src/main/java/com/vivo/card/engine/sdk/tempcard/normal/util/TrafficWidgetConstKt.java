/*
 * Names the traffic widget's text fields at eight positions: a middle main line and a middle sub
 * line, plus top, main and bottom on the left and on the right. Each position has a content key, a
 * .familyName key for the font and a .night key for the night-mode content. Each derived key is
 * the content key with the suffix appended, so a new position needs all three to keep the pattern.
 * Click and image data point to the card-wide keys, not to keys under trafficWidget.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * desc: 交通组件相关常量
 */
public final class TrafficWidgetConstKt {

    // DATA FIELDS

    public static final String TRAFFICWIDGET_DATA_MIDMAINCONTENT                   = "lv.service.card.trafficWidget.data.midMainContent";

    /**
     * Font keys follow directly after their content key, while the night keys are collected in a
     * separate block further down.
     */
    public static final String TRAFFICWIDGET_DATA_MIDMAINCONTENT_FAMILYNAME         = "lv.service.card.trafficWidget.data.midMainContent.familyName";

    public static final String TRAFFICWIDGET_DATA_MIDSUBCONTENT                     = "lv.service.card.trafficWidget.data.midSubContent";

    public static final String TRAFFICWIDGET_DATA_MIDSUBCONTENT_FAMILYNAME          = "lv.service.card.trafficWidget.data.midSubContent.familyName";

    public static final String TRAFFICWIDGET_DATA_LEFTTOPCONTENT                    = "lv.service.card.trafficWidget.data.leftTopContent";

    public static final String TRAFFICWIDGET_DATA_LEFTTOPCONTENT_FAMILYNAME         = "lv.service.card.trafficWidget.data.leftTopContent.familyName";

    public static final String TRAFFICWIDGET_DATA_LEFTMAINCONTENT                  = "lv.service.card.trafficWidget.data.leftMainContent";

    public static final String TRAFFICWIDGET_DATA_LEFTMAINCONTENT_FAMILYNAME       = "lv.service.card.trafficWidget.data.leftMainContent.familyName";

    public static final String TRAFFICWIDGET_DATA_LEFTBOTTOMCONTENT                = "lv.service.card.trafficWidget.data.leftBottomContent";

    public static final String TRAFFICWIDGET_DATA_LEFTBOTTOMCONTENT_FAMILYNAME      = "lv.service.card.trafficWidget.data.leftBottomContent.familyName";

    public static final String TRAFFICWIDGET_DATA_RIGHTTOPCONTENT                   = "lv.service.card.trafficWidget.data.rightTopContent";

    public static final String TRAFFICWIDGET_DATA_RIGHTTOPCONTENT_FAMILYNAME        = "lv.service.card.trafficWidget.data.rightTopContent.familyName";

    public static final String TRAFFICWIDGET_DATA_RIGHTMAINCONTENT                 = "lv.service.card.trafficWidget.data.rightMainContent";

    public static final String TRAFFICWIDGET_DATA_RIGHTMAINCONTENT_FAMILYNAME      = "lv.service.card.trafficWidget.data.rightMainContent.familyName";

    public static final String TRAFFICWIDGET_DATA_RIGHTBOTTOMCONTENT               = "lv.service.card.trafficWidget.data.rightBottomContent";

    public static final String TRAFFICWIDGET_DATA_RIGHTBOTTOMCONTENT_FAMILYNAME    = "lv.service.card.trafficWidget.data.rightBottomContent.familyName";

    /**
     * This string equals TemplateConstKt.CLICK_DATA and LABELWIDGET_DATA_CLICKDATA, so all of
     * these constants refer to one key.
     */
    public static final String TRAFFICWIDGET_DATA_CLICKDATA                        = "lv.service.card.clickData";

    /**
     * Equal to TemplateConstKt.IMAGE_DATA; this file declares no night image key of its own.
     */
    public static final String TRAFFICWIDGET_DATA_IMAGEDATA                        = "lv.service.card.imageData";

    //////////////////////////// 夜间模式字段

    public static final String TRAFFICWIDGET_DATA_MIDMAINCONTENT_NIGHT                 = "lv.service.card.trafficWidget.data.midMainContent.night";

    /**
     * This file has no night variant of the .familyName keys.
     */
    public static final String TRAFFICWIDGET_DATA_MIDSUBCONTENT_NIGHT                  = "lv.service.card.trafficWidget.data.midSubContent.night";

    public static final String TRAFFICWIDGET_DATA_LEFTTOPCONTENT_NIGHT                 = "lv.service.card.trafficWidget.data.leftTopContent.night";

    public static final String TRAFFICWIDGET_DATA_LEFTMAINCONTENT_NIGHT                = "lv.service.card.trafficWidget.data.leftMainContent.night";

    public static final String TRAFFICWIDGET_DATA_LEFTBOTTOMCONTENT_NIGHT              = "lv.service.card.trafficWidget.data.leftBottomContent.night";

    public static final String TRAFFICWIDGET_DATA_RIGHTTOPCONTENT_NIGHT                = "lv.service.card.trafficWidget.data.rightTopContent.night";

    public static final String TRAFFICWIDGET_DATA_RIGHTMAINCONTENT_NIGHT               = "lv.service.card.trafficWidget.data.rightMainContent.night";

    /**
     * Last of the eight night keys; the list matches the content keys above one for one.
     */
    public static final String TRAFFICWIDGET_DATA_RIGHTBOTTOMCONTENT_NIGHT             = "lv.service.card.trafficWidget.data.rightBottomContent.night";


}
