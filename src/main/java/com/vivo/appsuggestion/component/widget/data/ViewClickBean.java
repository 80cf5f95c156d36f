/*
 * Click event payload built through its nested Builder, which gathers values in public fields and
 * copies them over in build(). Only hostPackage and requestId can be read back through getters.
 * CLICK_WIDGET_SIZE is the value that the builder's setWidgetSize stores, and CLICK_TYPE_APP_SUG
 * is the click type every bean gets.
 */
package com.vivo.appsuggestion.component.widget.data;

import androidx.annotation.Keep;

@Keep
public class ViewClickBean {
    /**
     * Stored by Builder.setWidgetSize; callers cannot pass a different size through that setter.
     */
    public static final int CLICK_WIDGET_SIZE = 22;
    public static final String KEY_CLICK_SERIALIZABLE = "key.click.serializable";
    public static final String KEY_CLICK_PARCELABLE = "key.click.parcelable";
    public static final int CLICK_TYPE_APP_SUG = 0; //跳转应用推荐

    private String hostPackage; //卡片所属包名
    private String requestId;
    private int widgetId;   //卡片id
    private int screenId;
    private String title;       //点击卡片title
    private int cardSize;
    private int priority;
    private int type;
    private String packageName;
    private String bizExtra; //业务扩展字段
    private int userId;
    private String uniqueId;
    private String progress;
    private int clickType;
    private int widgetType;
    private int widgetSize;


    /**
     * Copies most of the builder's fields but not userId, which stays 0. progress is always null
     * and clickType is always CLICK_TYPE_APP_SUG, since the builder has no clickType field.
     * Passing a null builder throws NullPointerException on the first field read.
     */
    public ViewClickBean(Builder builder) {
        this.hostPackage = builder.hostPackage;
        this.requestId = builder.requestId;
        this.screenId = builder.screenId;
        this.widgetId = builder.widgetId;
        this.priority = builder.priority;
        this.widgetType = builder.widgetType;
        this.widgetSize = builder.widgetSize;
        this.packageName = builder.packageName;
        this.type = builder.type;
        this.uniqueId = builder.uniqueId;
        this.title = builder.title;
        this.cardSize = builder.cardSize;
        this.progress = null;
        this.clickType = CLICK_TYPE_APP_SUG;
        this.bizExtra = builder.bizExtra;
    }

    public String getHostPackage() {
        return hostPackage;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * A mutable holder whose fields can be set directly or through the setters. build() can be
     * called more than once, and each call makes a new bean from the current values.
     */
    public static final class Builder {

        public String hostPackage; //卡片所属包名
        public String requestId;
        public int widgetId;   //卡片id
        public int screenId;
        public String title;       //点击卡片title
        public int cardSize;      //卡片尺寸
        public int priority;
        public int type;
        public int widgetType;
        public int widgetSize;
        public String packageName;
        public String bizExtra; //业务扩展字段
        public String uniqueId;

        public Builder() {

        }

        public final void setBizExtra(String bizExtra) {
            this.bizExtra = bizExtra;
        }

        public final void setCardSize(int cardSize) {
            this.cardSize = cardSize;
        }

        public final void setHostPackage(String hostPackage) {
            this.hostPackage = hostPackage;
        }

        public final void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public final void setPriority(int priority) {
            this.priority = priority;
        }

        public final void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public final void setScreenId(int screenId) {
            this.screenId = screenId;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setType(int type) {
            this.type = type;
        }

        public final void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public final void setWidgetId(int widgetId) {
            this.widgetId = widgetId;
        }

        /**
         * Takes no argument and always stores CLICK_WIDGET_SIZE, which is 22.
         */
        public final void setWidgetSize() {
            this.widgetSize = CLICK_WIDGET_SIZE;
        }

        /**
         * Takes no argument and always sets widgetType to 0, the same value as an unset field.
         */
        public final void setWidgetType() {
            this.widgetType = 0;
        }

        /**
         * Fields never set keep the Java defaults of null or 0 in the built bean.
         */
        public final ViewClickBean build() {
            return new ViewClickBean(this);
        }
    }
}
