/*
 * Collects the label keys and int codes for the main-area chart layout and for its circle, pileup
 * and horizontal bar widgets, all as static final compile-time constants with no methods or state.
 * Keys under 'lv.service.card.infoarea.main.chartlayout' come in parallel data and layout sets.
 * The four list slots, the image, the chart widget and the auxiliary, main and sub content each
 * have a data key and a layout key with the same final segment. The int groups are separate
 * numbering spaces that reuse small numbers: chart layouts run 1 to 6 and list types 1 to 4. A
 * bare value therefore only has meaning next to the key it was read from.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

public final class ChartLayoutConstKt {
    /**
     * 文字图
     *
     */
    public static final int CHART_LAYOUT_DOUBLE_TEXT_BAR = 3;
    /**
     * 列表文字圆弧图
     */
    public static final int CHART_LAYOUT_LISTTEXT_CIRCLE_BAR = 2;
    /**
     * 文字圆弧图
     */
    public static final int CHART_LAYOUT_TEXT_CIRCLE_BAR = 1;
    /**
     * 文字柱状图
     */
    public static final int CHART_LAYOUT_TEXT_PIPUP_BAR = 4;
    /**
     * 文字柱状图+图片
     */
    public static final int CHART_LAYOUT_TEXT_PIPUP_BAT_IMG = 6;
    /**
     *文字进度条
     */
    public static final int CHART_LAYOUT_TEXT_HORIZONTAL_BAR = 5;
    // 列表数据类型
    /**
     * 使用重组template的listlayout
     */
    public static final int CHART_LAYOUT_TYPE_LIST_SINGLE = 1;
    /**
     * List type codes run 1 to 4, the same count as the first to fourth list content slots that
     * have data and layout keys in this class.
     */
    public static final int CHART_LAYOUT_TYPE_LIST_DOUBLE = 2;
    public static final int CHART_LAYOUT_TYPE_LIST_TRIPLE = 3;
    public static final int CHART_LAYOUT_TYPE_LIST_QUADRUPLE = 4;
    /**
     * The data keys for the list slots are declared from fourth to first, and the matching layout
     * keys further down run from first to fourth. The two sets differ only in the 'data' versus
     * 'layout' path segment.
     */
    public static final String CHART_LAYOUT_DATA_FOURTH_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.fourthListContent";

    public static final String CHART_LAYOUT_DATA_THIRD_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.thirdListContent";
    public static final String CHART_LAYOUT_DATA_SECOND_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.secondListContent";
    public static final String CHART_LAYOUT_DATA_FIRST_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.firstListContent";
    /**
     * 背景
     */
    public static final String CHART_LAYOUT_DATA_IMG = "lv.service.card.infoarea.main.chartlayout.data.img";

    // ----------点击数据------------
    public static final String CHART_LAYOUT_CLICK_ACTION = "lv.service.card.clickData";


    // ========== 布局设置相关 =========
    /**
     * 布局类型，见CHART_LAYOUT_TYPE开头系列常量
     */
    public static final String CHART_LAYOUT_LAYOUT_TYPE = "lv.service.card.infoarea.main.chartlayout.layout.type";
    /**
     * chartwidget 类型，见CHART_LAYOUT_WIDGET_TYPE开头系列常量
     */
    public static final String CHART_LAYOUT_LAYOUT_CHART_WIDGET_TYPE = "lv.service.card.infoarea.main.chartlayout.layout.chartWidgetType";
    /**
     * 列表项的类型
     */
    public static final String CHART_LAYOUT_LAYOUT_LIST_CONTENT_TYPE = "lv.service.card.infoarea.main.chartlayout.layout.listContentType";
    /**
     * 第一个列表item的布局
     */
    public static final String CHART_LAYOUT_LAYOUT_FIRST_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.firstListContent";
    /**
     * Same final segment as CHART_LAYOUT_DATA_SECOND_LIST_CONTENT, with 'layout' in place of
     * 'data'.
     */
    public static final String CHART_LAYOUT_LAYOUT_SECOND_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.secondListContent";
    public static final String CHART_LAYOUT_LAYOUT_THIRD_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.thirdListContent";
    public static final String CHART_LAYOUT_LAYOUT_FOURTH_LIST_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.fourthListContent";
    /**
     * 背景图的布局
     */
    public static final String CHART_LAYOUT_LAYOUT_IMG = "lv.service.card.infoarea.main.chartlayout.layout.img";
    /**
     * chartwidget 布局
     */
    public static final String CHART_LAYOUT_LAYOUT_CHART_WIDGET = "lv.service.card.infoarea.main.chartlayout.layout.chartWidget";
    /**
     * mainAuxiliaryContainer 的布局
     */
    public static final String CHART_LAYOUT_LAYOUT_AUXILIARY_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.auxiliaryContent";
    /**
     * 主标题样式
     */
    public static final String CHART_LAYOUT_LAYOUT_BASE_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.baseContent";
    /**
     * 副标题样式
     */
    public static final String CHART_LAYOUT_LAYOUT_SUB_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.subContent";
    /**
     * 主介绍数据的布局
     */
    public static final String CHART_LAYOUT_LAYOUT_MAIN_CONTENT = "lv.service.card.infoarea.main.chartlayout.layout.mainContent";
    // ========= 设置数据相关 =========
    /**
     * chartwidget 的数据
     */
    public static final String CHART_LAYOUT_DATA_CHART_WIDGET = "lv.service.card.infoarea.main.chartlayout.data.chartWidget";
    /**
     * 副分块的数据
     */
    public static final String CHART_LAYOUT_DATA_AUXILIARY_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.auxiliaryContent";
    /**
     * 主模块的值
     */
    public static final String CHART_LAYOUT_DATA_MAIN_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.mainContent";
    /**
     * Data key for the sub content. The layout side also has a baseContent key, which has no data
     * counterpart in this class.
     */
    public static final String CHART_LAYOUT_DATA_SUB_CONTENT = "lv.service.card.infoarea.main.chartlayout.data.subContent";
    // =================================WidgetConst =============================
    public static final int CHART_LAYOUT_WIDGET_TYPE_CIRCLE = 1;

    // ===============CircleBarWidgetConst ========================================
    /**
     * CircleBarWidget layout type
     */
    public static final String CIRCLEBARWIDGET_LAYOUT_TYPE = "lv.service.card.widget.CircleBarWidget.layout.type";
    // ---------------- data -------------------=
    // 进度
    public static final String CIRCLEBARWIDGET_DATA_CIRCLE_PROGRESS = "lv.service.card.widget.CircleBarWidget.data.circleProgress";
    /**
     * Circle bar keys use the 'lv.service.card.widget.CircleBarWidget' prefix with a capital C,
     * and the letter case is part of the key string.
     */
    public static final String CIRCLEBARWIDGET_DATA_NUMBER = "lv.service.card.widget.CircleBarWidget.data.number";

    /**
     * 进度条背景颜色
     *
     * String
     */
    public static final String CIRCLEBARWIDGET_DATA_CIRCLE_BG_COLOR = "lv.service.card.widget.CircleBarWidget.data.circleBgColor";

    /**
     * Night variants in this family put 'Night' inside the field name (circleBgNightColor,
     * indicatorNightIcon). The button and content keys instead append '.night'.
     */
    public static final String CIRCLEBARWIDGET_DATA_CIRCLE_BG_COLOR_NIGHT = "lv.service.card.widget.CircleBarWidget.data.circleBgNightColor";
    /**
     * Indicator icon key; it has a night variant and a min variant on the next two lines.
     */
    public static final String CIRCLEBARWIDGET_DATA_INDICATORICON = "lv.service.card.widget.CircleBarWidget.data.indicatorIcon";
    public static final String CIRCLEBARWIDGET_DATA_INDICATORICON_NIGHT = "lv.service.card.widget.CircleBarWidget.data.indicatorNightIcon";
    /**
     * Min variant of the indicator icon key, formed by inserting 'Min' into the field name, the
     * same way the night variant inserts 'Night'.
     */
    public static final String CIRCLEBARWIDGET_DATA_INDICATORICON_MIN = "lv.service.card.widget.CircleBarWidget.data.indicatorMinIcon";
    /**
     * 拼圆Icon
     *
     * ArrayList<BaseRep> 见 {@link JsonCircleIcon}
     */
    public static final String CIRCLEBARWIDGET_DATA_CIRCLE_ICONS = "lv.service.card.widget.CircleBarWidget.circleIcons";

    /**
     * The three circle bar sizes are numbered 1 to 3 in the order 4X2, 2X2, 2X1.
     */
    public static final int CIRCLEBARWIDGET_LAYOUT_TYPE_4X2 = 1;
    public static final int CIRCLEBARWIDGET_LAYOUT_TYPE_2X2 = 2;
    public static final int CIRCLEBARWIDGET_LAYOUT_TYPE_2X1 = 3;

    // ======================== PileupBarWidget ===========================================

    public static final String PIPUPBARWIDGET_DATA_SEGMENTS =  "lv.service.card.widget.pileup.horizontalBar.data.segments";
    /**
     * These keys sit under 'widget.pileup.horizontalBar', a separate path from the
     * HORIZONTALBARWIDGET keys below, which use 'horizontalBarWidget'.
     */
    public static final String PIPUPBARWIDGET_DATA_SEGMENT_WIDTHS =  "lv.service.card.widget.pileup.horizontalBar.data.segmentWidths";
    public static final String PIPUPBARWIDGET_DATA_SEGMENT_COLORS =  "lv.service.card.widget.pileup.horizontalBar.data.segmentColors";

    public static final int PIPUPBARWIDGET_INDICATOR_CENTER = 1; //柱状进度条指示器（文本）位置：中间
    public static final int PIPUPBARWIDGET_INDICATOR_ABOVE = 2; //柱状进度条指示器（文本）位置：上方

    /**
     * Level 1 is stored as the value 2, so the number in the name is not the stored code.
     */
    public static final int PIPUPBARWIDGET_PROGRESS_ENHANCE_LEVEL1 = 2;
    // ============== HorizontalBarWidget  ===========================
    public static final String HORIZONTALBARWIDGET_DATA_PROGRESS = "lv.service.card.horizontalBarWidget.data.progress";

    public static final String HORIZONTALBARWIDGET_DATA_PROGRESS_COLOR = "lv.service.card.horizontalBarWidget.data.progressColor";

    /**
     * Unlike its neighbours, this field segment starts with a capital letter ('BgColorAlpha'), and
     * the case is part of the key.
     */
    public static final String HORIZONTALBARWIDGET_DATA_BG_COLOR_ALPHA = "lv.service.card.horizontalBarWidget.data.BgColorAlpha";

    public static final String HORIZONTALBARWIDGET_DATA_INDICATOR_TYPE = "lv.service.card.horizontalBarWidget.data.indicatorType";

    public static final String HORIZONTALBARWIDGET_DATA_INDICATORICON = "lv.service.card.horizontalBarWidget.data.indicatorIcon";

    public static final String HORIZONTALBARWIDGET_DATA_ENHANCE_PROGRESS_TYPE = "lv.service.card.horizontalBarWidget.data.enhanceProgressType";

    public static final String HORIZONTALBARWIDGET_DATA_NODEICON="lv.service.card.horizontalBarWidget.data.nodeIcons";

    public static final String HORIZONTALBARWIDGET_LAYOUT_NODE_TYPE = "lv.service.card.horizontalBarWidget.data.nodeType";

    /**
     * The only horizontal bar key under the 'layout' segment. Every other HORIZONTALBARWIDGET key,
     * including LAYOUT_NODE_TYPE, uses 'data'.
     */
    public static final String HORIZONTALBARWIDGET_LAYOUT_NODE_COUNT = "lv.service.card.horizontalBarWidget.layout.nodeIconCount";

}
