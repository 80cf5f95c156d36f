/*
 * Bean for one screen: its id, cached and filtered item lists, and the widgets on it. Setters
 * store the caller's list objects themselves, so later changes to those lists show through, and
 * getters may return null.
 */
package com.vivo.appsuggestion.component.entity;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ScreenInfo {
    private List<ItemInfo> cacheList;

    private List<ItemInfo> filterList;

    private int screenId;

    private List<WidgetInfo> widgetInfoList;

    public List<ItemInfo> getCacheList() {
        return this.cacheList;
    }

    public List<ItemInfo> getFilterList() {
        return this.filterList;
    }

    public int getScreenId() {
        return this.screenId;
    }

    public List<WidgetInfo> getWidgetInfoList() {
        return this.widgetInfoList;
    }

    public void setCacheList(List<ItemInfo> cacheList) {
        this.cacheList = cacheList;
    }

    public void setFilterList(List<ItemInfo> filterList) {
        this.filterList = filterList;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setWidgetInfoList(List<WidgetInfo> widgetInfoList) {
        this.widgetInfoList = widgetInfoList;
    }
}
