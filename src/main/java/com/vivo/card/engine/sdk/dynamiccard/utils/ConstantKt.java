/*
 * Shared int codes: the IMAGE_TYPE values say where an image comes from, and the RADIUS_TYPE
 * values choose which corner radius applies, with -1 meaning none.
 */
package com.vivo.card.engine.sdk.dynamiccard.utils;

public final class ConstantKt {
    /**
     * 图片类型
     */
    public static final int IMAGE_TYPE_COLOR = 1;   // 颜色
    public static final int IMAGE_TYPE_ONLINE = 2;  // 线上图片资源
    public static final int IMAGE_TYPE_LOCAL = 3;   // 端上图片资源

    public static final int RADIUS_TYPE_NONE = -1;         // 不设置圆角
    public static final int RADIUS_TYPE_DEFAULT = 0;       // 默认圆角，connerRadius
    public static final int RADIUS_TYPE_APP = 1;           // app的圆角
    public static final int RADIUS_TYPE_ICON = 2;          // icon的圆角
    public static final int RADIUS_TYPE_CARD_ICON = 3;     //卡片中icon的圆角
    public static final int RADIUS_TYPE_QS_ICON = 4;
    public static final int RADIUS_TYPE_LS_ICON = 5;
}
