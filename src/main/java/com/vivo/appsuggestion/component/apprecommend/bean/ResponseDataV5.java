/*
 * Top-level response holder with three lists: appInfoList and screenInfoList both of ScreenInfoV5,
 * and serviceInfoList of ScreenServiceInfoV5. Each list is stored and returned as given, so a key
 * missing from the JSON leaves that list null rather than empty.
 */
package com.vivo.appsuggestion.component.apprecommend.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ResponseDataV5 {
    private List<ScreenInfoV5> appInfoList;
    private List<ScreenInfoV5> screenInfoList;
    private List<ScreenServiceInfoV5> serviceInfoList;

    public List<ScreenInfoV5> getAppInfoList() {
        return this.appInfoList;
    }

    public List<ScreenInfoV5> getScreenInfoList() {
        return this.screenInfoList;
    }

    public List<ScreenServiceInfoV5> getServiceInfoList() {
        return this.serviceInfoList;
    }

    public void setAppInfoList(List<ScreenInfoV5> appInfoList) {
        this.appInfoList = appInfoList;
    }

    public void setScreenInfoList(List<ScreenInfoV5> screenInfoList) {
        this.screenInfoList = screenInfoList;
    }

    public void setServiceInfoList(List<ScreenServiceInfoV5> serviceInfoList) {
        this.serviceInfoList = serviceInfoList;
    }
}
