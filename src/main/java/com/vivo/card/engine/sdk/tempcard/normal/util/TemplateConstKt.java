/*
 * Defines the top-level card field keys and the int codes shared across templates: card type,
 * error codes, protocol versions, jump types, and info area and sub area types. Area keys extend
 * two roots, lv.service.card.data and lv.service.card.layout, by appending .titleArea, .infoArea,
 * .helpArea, .funcArea or .stateArea, and image data has a .night twin. The int codes are grouped
 * by meaning, and the same number recurs across groups, so a value only has meaning next to the
 * key it was read from.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * desc: 模板数据字段相关常量
 */
public final class TemplateConstKt {
    // 模板数据相关
    public static final String CARD_DATA                                = "lv.service.card.data";

    public static final String CARD_LAYOUT                              = "lv.service.card.layout";

    public static final String TEMPLATE_TYPE                            = "lv.service.card.type";

    public static final String PROTOCOL_VERSION                         = "lv.service.card.version";

    // 卡片类型
    public static final int TEMPLATE_TWO_TWO                           = 2;

    /**
     * Card type numbering is not in declaration order: TWO_TWO is 2, FOUR_TWO is 1 and TWO_ONE is
     * 3.
     */
    public static final int TEMPLATE_FOUR_TWO                          = 1;

    public static final int TEMPLATE_TWO_ONE                           = 3;

    // 错误码
    public static final int ERROR_CODE_CRASH                            = 1000;

    /**
     * Error codes run consecutively from 1000 for a crash up to 1004, well above the small type
     * codes in this class, so the two never coincide.
     */
    public static final int ERROR_CODE_INVALID_TEMPLATE_TYPE            = 1001;

    public static final int ERROR_CODE_MISSING_CORE_DATA                = 1002;

    public static final int ERROR_CODE_INVALID_PARAMS                   = 1003;

    public static final int ERROR_CODE_PARAMS_MISMATCH                  = 1004;

    public static final int PROTOCOL_VERSION_1                          = 1;

    public static final int PROTOCOL_VERSION_2                          = 2;

    // 跳转方式  1:skill 2:deeplink 3:pendingIntent
    public static final int JUMP_TYPE_SKILL                             = 1;
    public static final int JUMP_TYPE_DEEPLINK                          = 2;
    public static final int JUMP_TYPE_PENDING_INTENT                    = 3;

    // data下的模块相关
    public static final String CLICK_DATA                               = "lv.service.card.clickData";

    /**
     * Value 8 sits just past the TYPE_INFOAREA_* range of 1 to 7 below, so it equals none of them.
     */
    public static final int TYPE_IMAGE_LAYOUT                           = 8;

    public static final String CARD_DATA_TITLE_AREA                     = "lv.service.card.data.titleArea";

    public static final String CARD_DATA_MAININFO_AREA                  = "lv.service.card.data.infoArea";

    public static final String CARD_DATA_SUBINFO_AREA                   = "lv.service.card.data.helpArea";

    public static final String CARD_DATA_FUNCTION_AREA                  = "lv.service.card.data.funcArea";

    public static final String CARD_LAYOUT_TITLE_AREA                   = "lv.service.card.layout.titleArea";

    public static final String CARD_LAYOUT_MAININFO_AREA                = "lv.service.card.layout.infoArea";

    /**
     * The type keys spell infoarea and helparea in lower case, unlike the infoArea and helpArea
     * area keys, so each must be copied exactly as written.
     */
    public static final String CARD_LAYOUT_MAININFO_AREA_TYPE                = "lv.service.card.layout.infoarea.type";

    public static final String CARD_LAYOUT_SUBINFO_AREA                 = "lv.service.card.layout.helpArea";

    public static final String CARD_LAYOUT_SUBINFO_AREA_TYPE                 = "lv.service.card.layout.helparea.type";

    public static final String CARD_LAYOUT_FUNCTION_AREA                = "lv.service.card.layout.funcArea";

    public static final int TYPE_INFOAREA_BASE                          = 1;

    public static final int TYPE_INFOAREA_LIST                          = 2;

    public static final int TYPE_INFOAREA_TRAFFIC                       = 3;

    public static final int TYPE_INFOAREA_EVENT                         = 4;

    public static final int TYPE_INFOAREA_CHART                         = 5;

    public static final int TYPE_INFOAREA_GRID                          = 6;

    public static final int TYPE_INFOAREA_EMPTY                         = 7;

    // 图片数据
    public static final String IMAGE_DATA                               = "lv.service.card.imageData";

    /**
     * Formed by appending .night to IMAGE_DATA; the same imageData string is repeated in
     * TextWidgetConstKt and TrafficWidgetConstKt.
     */
    public static final String IMAGE_DATA_NIGHT                         = "lv.service.card.imageData.night";

    // 状态区相关数据
    public static final String CARD_DATA_STATE_AREA                     = "lv.service.card.data.stateArea";

    public static final String CARD_LAYOUT_STATE_AREA                   = "lv.service.card.layout.stateArea";

    /**
     * Sub area codes 1 to 3 reuse the numbers of TYPE_INFOAREA_BASE to TYPE_INFOAREA_TRAFFIC.
     */
    public static final int TYPE_SUBAREA_TEXTIMG                       = 1;

    public static final int TYPE_SUBAREA_MULTICOL                      = 2;

    public static final int TYPE_SUBAREA_TEXTCHART                      = 3;
}
