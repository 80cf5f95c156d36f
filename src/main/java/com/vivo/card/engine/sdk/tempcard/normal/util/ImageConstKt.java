/*
 * Holds the keys and codes that describe an image entry under 'lv.service.card.imageData'. A type
 * code from 1 to 6 names the image source, per its own comment. Besides the type key, there are
 * keys for an online URL, a drawable name and package, an app icon package and an icon, plus
 * corner, mask, full-widget and click keys. The night and minimalist variants are built by
 * appending '.night' or '.minimalist' to a base key. All members are compile-time constants with
 * no methods or state.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

/**
 * 图片类相关的常量
 */
public final class ImageConstKt {
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.type",对于的type字段
     * 简述：
     * 图片的来源类型(1:本地Icon包/2:drawable/3:在线图片url/4:appIcon/5:assets图片/6:绝对路径图片)
     *
     * 约束：
     * 约束包括：值类型 用法和可选值
     * 值类型：int 用法：必传字段 可选值：见IMAGEDATA_TYPE_开头常量
     */
    public final static String IMAGEDATA_TYPE = "lv.service.card.imageData.type";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.type",对于的type字段
     * 类型 1 图标
     */
    public final static int IMAGEDATA_TYPE_ICON = 1;
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.type",对于的type字段
     * 类型 2 drawable
     */
    public final static int IMAGEDATA_TYPE_DRAWABLE = 2;
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.type",对于的type字段
     * 类型 3 在线图片
     */
    public final static int IMAGEDATA_TYPE_ONLINEIMAGE = 3;
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.type",对于的type字段
     * 类型 4 appIcon
     */
    public final static int IMAGEDATA_TYPE_APPICON = 4;

    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.type",对于的type字段
     * 类型 5 assets图片
     */
    public final static int IMAGEDATA_TYPE_ASSETS = 5;

    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.type",对于的type字段
     * 类型 6 绝对路径图片
     */
    public final static int IMAGEDATA_TYPE_ABSPATH = 6;


    /**
     * sdk中lableTypeFormat中lable:{@value},对于的type字段
     * <p>
     * 来自在线图片的图片地址
     */
    public final static String IMAGEDATA_IMGURL = "lv.service.card.imageData.imgUrl";
    /**
     * The online URL key with '.minimalist' appended; IMAGEDATA_DRAWABLENAME_MINIMALIST is built
     * from the drawable name key in the same way.
     */
    public final static String IMAGEDATA_IMGURL_MINIMALIST = "lv.service.card.imageData.imgUrl.minimalist";

    /**
     * 夜间模式在线图片
     */
    public final static String IMAGEDATA_IMGURL_NIGHT = "lv.service.card.imageData.imgUrl.night";


    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.appIconPkg",对于的type字段
     * 第三方应用icon的包名，用于用于获取第三方应用的icon
     */
    public final static String IMAGEDATA_APPICONPKG = "lv.service.card.imageData.appIconPkg";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.icon",对于的type字段
     * 普通的本地ICON通过资源id引用
     */
    public final static String IMAGEDATA_ICON = "lv.service.card.imageData.icon";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.drawableName",对于的type字段
     * 对于drawable类型,从本地资源读取,根据drawablePkg标签中生成,一般是保存在星图包中的资源
     */
    public final static String IMAGEDATA_DRAWABLENAME = "lv.service.card.imageData.drawableName";

    /**
     * Minimalist variant of the drawable name, paired with the URL variant above.
     */
    public static final String IMAGEDATA_DRAWABLENAME_MINIMALIST = "lv.service.card.imageData.drawableName.minimalist";

    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.drawableName.night",对于的type字段
     * 夜间模式对于drawable类型,从本地资源读取,根据drawablePkg标签中生成,一般是保存在星图包中的资源
     */
    public final static String IMAGEDATA_DRAWABLENAME_NIGHT = "lv.service.card.imageData.drawableName.night";
    /**
     * Key for the drawablePkg label that the drawable name comments refer to; the name and package
     * keys are siblings under 'imageData'.
     */
    public final static String IMAGEDATA_DRAWABLEPKG = "lv.service.card.imageData.drawablePkg";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.cornerType",对于的type字段
     * 限制圆角的类型 1:表示宽，高，圆角从小到大排 依次设置限制的圆角 2:1表示左上，2表示右上，3表示右下，4:表示左下依此设置圆角
     */
    public final static String IMAGEDATA_CORNERTYPE = "lv.service.card.imageData.cornerType";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.cornerVal",对于的type字段
     * 圆角的值
     */
    public final static String IMAGEDATA_CORNERVAL = "lv.service.card.imageData.cornerVal";

    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.maskLayer",对于的type字段
     * 遮罩层层
     */
    public final static String IMAGEDATA_MASKLAYER = "lv.service.card.imageData.maskLayer";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.imageData.allWidgetFull",对于的type字段
     */
    public final static String IMAGEDATA_ALLWIDGETFULL = "lv.service.card.imageData.allWidgetFull";
    /**
     * sdk中lableTypeFormat中lable:"lv.service.card.clickData",对于的type字段
     */
    public final static String IMAGEDATA_CLICKDATA = "lv.service.card.clickData";

}
