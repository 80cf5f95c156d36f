/*
 * Bean for one widget: id, type, size string, priority and the items it holds.
 */
package com.vivo.appsuggestion.component.entity;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WidgetInfo
implements Comparable<WidgetInfo> {
    private List<ItemInfo> itemInfoList;

    private int priority;

    private String size;

    private int widgetId;

    private int widgetType;

    /**
     * Orders by priority ascending, e.g. priorities 3 and 1 sort as 1 then 3; Integer.compare
     * avoids the overflow a subtraction could hit. Equal priorities compare as 0 even though
     * equals is not overridden.
     */
    @Override
    public int compareTo(WidgetInfo widgetInfo) {
        return Integer.compare(this.priority, widgetInfo.priority);
    }

    public List<ItemInfo> getItemInfoList() {
        return this.itemInfoList;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getSize() {
        return this.size;
    }

    public int getWidgetId() {
        return this.widgetId;
    }

    public int getWidgetType() {
        return this.widgetType;
    }

    public void setItemInfoList(List<ItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }
}
