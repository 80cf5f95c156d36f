/*
 * Extends ItemInfo with page, intent, service and request fields, a nested AppBizInfo and a list
 * of child items of the same type. Gson includes superclass fields, so one JSON object for this
 * type fills both the ItemInfo fields and these. getAppBizInfoString turns the nested AppBizInfo
 * into JSON text for callers that need it as a string.
 */
package com.vivo.appsuggestion.component.apprecommend.bean;

import androidx.annotation.Keep;

import com.vivo.appsuggestion.common.GsonTool;

import java.util.List;

@Keep
public class ItemInfoV5 extends ItemInfo {
    private AppBizInfo appBizInfo;
    private String bizStringExtra;
    private long changedTime;
    private String intentId;
    private String intentName;
    /**
     * An int, not a boolean; it defaults to 0.
     */
    private int isNew;
    private int pageIndex;
    private String pageName;
    private int pageType;
    private String reportAppInfo;
    private String requestId;
    private String serviceName;
    /**
     * Child items of this same type, so items can nest to any depth; null when absent from the
     * JSON.
     */
    private List<ItemInfoV5> subList;

    public AppBizInfo getAppBizInfo() {
        return this.appBizInfo;
    }

    /**
     * There are three outcomes. It returns null when no AppBizInfo is set. Otherwise
     * GsonTool.toJson returns the JSON text, or "" if serialization fails.
     */
    public String getAppBizInfoString() {
        AppBizInfo appBizInfo = this.appBizInfo;
        if (appBizInfo == null) {
            return null;
        }
        return GsonTool.toJson(appBizInfo);
    }

    public String getBizStringExtra() {
        return this.bizStringExtra;
    }

    public long getChangedTime() {
        return this.changedTime;
    }

    public String getIntentId() {
        return this.intentId;
    }

    public String getIntentName() {
        return this.intentName;
    }

    public int getIsNew() {
        return this.isNew;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public String getPageName() {
        return this.pageName;
    }

    public int getPageType() {
        return this.pageType;
    }

    public String getReportAppInfo() {
        return this.reportAppInfo;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public List<ItemInfoV5> getSubList() {
        return this.subList;
    }

    public void setAppBizInfo(AppBizInfo appBizInfo) {
        this.appBizInfo = appBizInfo;
    }

    public void setBizStringExtra(String bizString) {
        this.bizStringExtra = bizString;
    }

    public void setChangedTime(long changedTime) {
        this.changedTime = changedTime;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Writes reportAppInfo, not the appInfo field inherited from ItemInfo, despite the parameter
     * name.
     */
    public void setReportAppInfo(String appInfo) {
        this.reportAppInfo = appInfo;
    }

    /**
     * The value is stored in requestId, whatever the parameter is called.
     */
    public void setRequestId(String serverId) {
        this.requestId = serverId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSubList(List<ItemInfoV5> subList) {
        this.subList = subList;
    }
}
