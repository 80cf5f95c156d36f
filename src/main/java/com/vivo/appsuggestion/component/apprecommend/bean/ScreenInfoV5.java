/*
 * Holds one screen's layout data as a mutable bean: its index and id, the widgets placed on it and
 * two lists of ItemInfoV5 entries named as cache and filter lists. It has no logic; each getter
 * returns the stored reference and each setter replaces it, so callers share any list they pass in
 * or read out.
 */
package com.vivo.appsuggestion.component.apprecommend.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ScreenInfoV5 {
    private int screenIndex;
    private int screenId;
    /**
     * All three lists stay null until their setters are called.
     */
    private List<WidgetInfoV5> widgetInfoList;
    private List<ItemInfoV5> cacheList;
    private List<ItemInfoV5> filterList;

    public List<ItemInfoV5> getCacheList() {
        return cacheList;
    }

    public List<ItemInfoV5> getFilterList() {
        return filterList;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public List<WidgetInfoV5> getWidgetInfoList() {
        return widgetInfoList;
    }

    public void setCacheList(List<ItemInfoV5> cacheList) {
        this.cacheList = cacheList;
    }

    public void setFilterList(List<ItemInfoV5> filterList) {
        this.filterList = filterList;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    public void setWidgetInfoList(List<WidgetInfoV5> widgetInfoList) {
        this.widgetInfoList = widgetInfoList;
    }

}
