/*
 * Lists the int codes and label keys for the text-chart block under
 * 'lv.service.card.helparea.textchart'. Layout keys cover the chart widget, its direction and its
 * widget type. Data keys cover the chart widget, a bottom margin and the description text with its
 * font and night variants. All members are static final compile-time constants with no methods,
 * state or call order. The click key is the same 'lv.service.card.clickData' string that the
 * button, chart, empty, event and image constant classes declare.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * 类ChartSubLayout相关的lable常量
 */
public final class ChartSubLayoutConstKt {
    /**
     * Sub type codes 1 and 2 reuse the values of CHARTLAYOUT_BELOW_TEXT and
     * CHARTLAYOUT_ABOVE_TEXT, so a bare 1 or 2 only has meaning together with the key it came
     * from.
     */
    public static final int CHARTLAYOUT_SUB_TYPE_TEXT_HORIZONTALBAR = 1;
    public static final int CHARTLAYOUT_SUB_TYPE_TEXT_PIPUPBAR = 2;
    // -----------对齐方式-----------
    /**
     * 文字在进度条下方显示
     */
    public static final int CHARTLAYOUT_BELOW_TEXT = 1;
    /**
     * 文字在进度条上方显示
     */
    public static final int CHARTLAYOUT_ABOVE_TEXT = 2;

    // ================layout===============
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.helparea.textchart.layout.chartWidget",对于的type字段
     */
    public static final String CHARTLAYOUT_SUB_LAYOUT_TEXTCHART_CHARTWIDGET = "lv.service.card.helparea.textchart.layout.chartWidget";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.helparea.textchart.layout.direction",对于的type字段
     */
    public static final String CHARTLAYOUT_SUB_LAYOUT_TEXTCHART_DIRECTION = "lv.service.card.helparea.textchart.layout.direction";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.helparea.textchart.layout.chartWidgetType",对于的type字段
     */
    public static final String CHARTLAYOUT_SUB_LAYOUT_TEXTCHART_CHARTWIDGET_TYPE = "lv.service.card.helparea.textchart.layout.chartWidgetType";


// =================data =============
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.helparea.textchart.data.chartWidget",对于的type字段
     */
    public static final String CHARTLAYOUT_SUB_DATA_TEXTCHART_CHARTWIDGET = "lv.service.card.helparea.textchart.data.chartWidget";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.helparea.textchart.data.marginBottom",对于的type字段
     */
    public static final String CHARTLAYOUT_SUB_DATA_TEXTCHART_CHARTWIDGET_MARGIN_BOTTOM = "lv.service.card.helparea.textchart.data.marginBottom";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.helparea.textchart.data.descContent",对于的type字段
     */
    public static final String CHARTLAYOUT_SUB_DATA_TEXTCHART_DESC_CONTENT = "lv.service.card.helparea.textchart.data.descContent";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.helparea.textchart.data.descContent.familyName",对于的type字段
     */
    public static final String CHARTLAYOUT_SUB_DATA_TEXTCHART_DESC_CONTENT_FAMILYNAME = "lv.service.card.helparea.textchart.data.descContent.familyName";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.helparea.textchart.data.descContent.night",对于的type字段
     */
    public static final String CHARTLAYOUT_SUB_DATA_TEXTCHART_DESC_CONTENT_NIGHT = "lv.service.card.helparea.textchart.data.descContent.night";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.clickData",对于的type字段
     */
    public static final String CHARTLAYOUT_SUB_DATA_CLICKDATA = "lv.service.card.clickData";

}
