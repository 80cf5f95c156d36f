package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * 描述：宿主使用该模板时，各个模块的呈现效果
 *
 *
 */
public final class EmptyLayoutConstKt {
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.infoarea.main.emptylayout.layout.type",对于的type字段
     * 布局类型
     *
     * 约束：
     * 约束包括：值类型和可选值
     * 值类型：int类型
     * 可选值：1:图片+文字
     *         2:文字
     */
    public static final String EMPTYLAYOUT_LAYOUT_TYPE = "lv.service.card.infoarea.main.emptylayout.layout.type";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.infoarea.main.emptylayout.layout.type",对于的type字段
     * 空页面类型一：图片+文字
     */
    public static final int EMPTYLAYOUT_LAYOUT_TYPE1 = 1;
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.infoarea.main.emptylayout.layout.type",对于的type字段
     * 空页面类型二：文字
     */
    public static final int EMPTYLAYOUT_LAYOUT_TYPE2 = 2;
    //-------------------------------------------------------
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.infoarea.main.emptylayout.data.content",对于的type字段
     * 空页面文字内容
     *
     * 简述：
     * 空页面文字内容
     *
     * 约束：
     * 约束包括：值类型和可选值
     * 值类型：String类型
     * 可选值：无
     */
    public static final String EMPTYLAYOUT_DATA_CONTENT = "lv.service.card.infoarea.main.emptylayout.data.content";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.infoarea.main.emptylayout.data.content.familyName",对于的type字段
     * 空页文字字体
     *
     * 简述：
     * 空页文字字体
     *
     * 约束：
     * 约束包括：值类型和可选值
     * 值类型：String类型
     * 可选值：无
     */
    public static final String EMPTYLAYOUT_DATA_CONTENT_FAMILYNAME = "lv.service.card.infoarea.main.emptylayout.data.content.familyName";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.infoarea.main.emptylayout.data.content.night",对于的type字段
     * 夜间模式空页面文字内容
     *
     * 简述：
     * 夜间模式空页面文字内容
     *
     * 约束：
     * 约束包括：值类型和可选值
     * 值类型：String类型
     * 可选值：无
     */
    public static final String EMPTYLAYOUT_DATA_CONTENT_NIGHT = "lv.service.card.infoarea.main.emptylayout.data.content.night";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData",对于的type字段
     * 空页面图片
     *
     * 简述：
     * 空页面图片(type为1时有效）
     *
     * 约束：
     * 约束包括：值类型和可选值
     * 值类型：ArrayList<BaseRep> 见 JsonImage.kt
     * 可选值：无
     */
    public static final String EMPTYLAYOUT_DATA_IMAGEDATA = "lv.service.card.imageData";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.clickData",对于的type字段
     * 空页面图片点击事件
     *
     * 简述：
     * 空页面图片点击事件
     *
     * 约束：
     * 约束包括：值类型和可选值
     * 值类型：ArrayList<BaseRep> 见 JsonClickData.kt
     * 可选值：无
     */
    public static final String EMPTYLAYOUT_DATA_CLICKDATA = "lv.service.card.clickData";


}
