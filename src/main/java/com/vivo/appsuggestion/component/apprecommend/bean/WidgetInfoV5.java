/*
 * Describes one widget on a screen: its id, its type, a size kept as a string, a priority and the
 * ItemInfoV5 entries it shows. Sorting a list of widgets orders them by priority through
 * compareTo.
 */
package com.vivo.appsuggestion.component.apprecommend.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WidgetInfoV5 implements Comparable<WidgetInfoV5> {
    private int widgetId;
    private int widgetType;
    private String size;
    private int priority;
    private List<ItemInfoV5> itemInfoList;

    public List<ItemInfoV5> getItemInfoList() {
        return itemInfoList;
    }

    public int getPriority() {
        return priority;
    }

    public String getSize() {
        return size;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setItemInfoList(List<ItemInfoV5> itemInfoList) {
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

    @Override
    public int compareTo(WidgetInfoV5 other) {
        // 按优先级从低到高排序
        return Integer.compare(this.priority, other.priority);
    }
}
