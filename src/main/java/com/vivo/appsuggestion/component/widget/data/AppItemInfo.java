/*
 * Flat copy of the display and position fields of an ItemInfo, with a getter and a setter for each
 * field. The constructor reads each source field once, so later changes to that ItemInfo do not
 * show here. The androidx @Keep annotation keeps the class and its members from being removed or
 * renamed by code shrinking.
 */
package com.vivo.appsuggestion.component.widget.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfo;

@Keep
public class AppItemInfo {

    private String packageName;
    private String title;
    private String uniqueId;
    private String recId;
    private int type;
    private int userId;
    private int widgetId;
    private int widgetType;
    /**
     * 标签序号
     */
    private int slotId;
    /**
     * 列表中item位置
     */
    private int priority;
    private int screenId;
    /**
     * 刷新卡片点击类型
     */
    private int clickType;
    /**
     * A null itemInfo leaves every string null and every int 0, including recId, which only the
     * non-null path normalizes. A non-null source whose recId is empty or null gets "0" stored
     * instead.
     */
    public AppItemInfo(ItemInfo itemInfo) {
        if (itemInfo != null) {
            packageName = itemInfo.getPackageName();
            type = itemInfo.getType();
            uniqueId = itemInfo.getUniqueId();
            userId = itemInfo.getUserId();
            title = itemInfo.getTitle();
            screenId = itemInfo.getScreenId();
            widgetId = itemInfo.getWidgetId();
            slotId = itemInfo.getSlotId();
            widgetType = itemInfo.getWidgetType();
            clickType = itemInfo.getClickType();
            priority = itemInfo.getPriority();
            if (TextUtils.isEmpty(itemInfo.getRecId())) {
                recId = "0";
            } else {
                recId = itemInfo.getRecId();
            }
            cardSize = itemInfo.getCardSize();
        }
    }

    /**
     * This field has no initializer, so the value the constructor assigns is kept even though the
     * declaration comes after the constructor.
     */
    private int cardSize;

    public int getCardSize() {
        return cardSize;
    }

    public int getClickType() {
        return clickType;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPriority() {
        return priority;
    }

    public String getRecId() {
        return recId;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getSlotId() {
        return slotId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public int getUserId() {
        return userId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setCardSize(int cardSize) {
        this.cardSize = cardSize;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Stores the value as given; the constructor's substitution of "0" does not apply here.
     */
    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }
}
