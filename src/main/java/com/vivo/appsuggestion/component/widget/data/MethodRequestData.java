/*
 * Request payload that CombWdManagerImpl2 fills in and hands to RemoteProxyManager, either alone
 * or in batches. It carries the widget id and lifecycle status, the method name and the widget's
 * current items. It also holds optional screen, click, tracking and business data. Every field is
 * a plain property with a getter and a setter and no validation.
 */
package com.vivo.appsuggestion.component.widget.data;

import androidx.annotation.Keep;

import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfoV5;

import java.util.List;

@Keep
public class MethodRequestData {

    /**
     * -1 marks an id that was never set; refreshWidget in CombWdManagerImpl2 rejects the same
     * value.
     */
    private int widgetId = -1;
    /**
     * dispatchStatus routes by its own statusType argument and not by this field; the create and
     * destroy callbacks set both to the same number.
     */
    private int lifeStatus;

    private String method;
    /**
     * 上一次刷新的卡片数据
     */
    private List<ItemInfoV5> currentWidgetData;
    /**
     * Filled by dispatchStatus only for status types 2 and 11, from the widget's host view;
     * otherwise it stays null.
     */
    private String screenData;
    /**
     * Copied from the first current item by dispatchStatus when the widget has any items.
     */
    private String requestId;
    private String costTime;
    /**
     * dispatchStatus sets this to a fixed string on every request it handles.
     */
    private String widgetVersion;
    private String extra;
    /**
     * 点击消息内容
     */
    private ViewClickBean clickBean;
    private int screenId;

    /**
     * 点击按钮名称
     */
    private String btnName;
    private String isCom;

    /**
     * dispatchStatus sets this to the application context's package name.
     */
    private String hostPkg;

    private String reducePkg;

    private TrackRequestData trackRequestData;
    private BussinessRequestData bussinessRequestData;

    public String getBtnName() {
        return btnName;
    }

    public BussinessRequestData getBussinessRequestData() {
        return bussinessRequestData;
    }

    public ViewClickBean getClickBean() {
        return clickBean;
    }

    public String getCostTime() {
        return costTime;
    }

    public List<ItemInfoV5> getCurrentWidgetData() {
        return currentWidgetData;
    }

    public String getExtra() {
        return extra;
    }

    public String getHostPkg() {
        return hostPkg;
    }

    public String getIsCom() {
        return isCom;
    }

    public int getLifeStatus() {
        return lifeStatus;
    }

    public String getMethod() {
        return method;
    }

    public String getReducePkg() {
        return reducePkg;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getScreenData() {
        return screenData;
    }

    public int getScreenId() {
        return screenId;
    }

    public TrackRequestData getTrackRequestData() {
        return trackRequestData;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public String getWidgetVersion() {
        return widgetVersion;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public void setBussinessRequestData(BussinessRequestData data) {
        this.bussinessRequestData = data;
    }

    public void setClickBean(ViewClickBean clickBean) {
        this.clickBean = clickBean;
    }

    public void setCostTime(String costTime) {
        this.costTime = costTime;
    }

    /**
     * Stores the list reference as given; dispatchStatus passes the live list from widgetItemMap,
     * so later changes to that list show up in this object.
     */
    public void setCurrentWidgetData(List<ItemInfoV5> currentWidgetData) {
        this.currentWidgetData = currentWidgetData;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHostPkg(String hostPkg) {
        this.hostPkg = hostPkg;
    }

    public void setIsCom(String isCom) {
        this.isCom = isCom;
    }

    public void setLifeStatus(int lifeStatus) {
        this.lifeStatus = lifeStatus;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setReducePkg(String reducePkg) {
        this.reducePkg = reducePkg;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setScreenData(String screenData) {
        this.screenData = screenData;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setTrackRequestData(TrackRequestData trackRequestData) {
        this.trackRequestData = trackRequestData;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetVersion(String widgetVersion) {
        this.widgetVersion = widgetVersion;
    }

    @Override
    public String toString() {
        // Leaves out widgetId, screenId and hostPkg, so a log line built only from this string
        // does not show which widget a request belongs to.
        return "MethodRequestData{" +
                "method='" + method + '\'' +
                ", lifeStatus=" + lifeStatus+
                ", currentWidgetData=" + currentWidgetData +
                ", screenData='" + screenData + '\'' +
                ", requestId='" + requestId + '\'' +
                ", costTime='" + costTime + '\'' +
                ", widgetVersion='" + widgetVersion + '\'' +
                ", extra='" + extra + '\'' +
                ", clickBean=" + clickBean +
                ", btnName=" + btnName +
                ", isCom=" + isCom +
                ", reducePkg=" + reducePkg +
                ", bussinessRequestData=" + bussinessRequestData +
                ", trackRequestData=" + trackRequestData +
                '}';
    }
}
