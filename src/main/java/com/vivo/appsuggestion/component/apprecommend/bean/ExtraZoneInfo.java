/*
 * Holds the content of an extra zone: a main text, a description text, an image URL and a nested
 * SubIconInfo. Every field is a plain reference with direct accessors, so any of them is null when
 * not set or absent from the JSON.
 */
package com.vivo.appsuggestion.component.apprecommend.bean;

import androidx.annotation.Keep;

@Keep
public class ExtraZoneInfo {
    private String despText;
    private String extraImageUrl;
    private String mainText;
    private SubIconInfo subIconInfo;

    public String getDespText() {
        return this.despText;
    }

    public String getExtraImageUrl() {
        return this.extraImageUrl;
    }

    public String getMainText() {
        return this.mainText;
    }

    public SubIconInfo getSubIconInfo() {
        return this.subIconInfo;
    }

    public void setDespText(String despText) {
        this.despText = despText;
    }

    public void setExtraImageUrl(String extraImageUrl) {
        this.extraImageUrl = extraImageUrl;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public void setSubIconInfo(SubIconInfo subIconInfo) {
        this.subIconInfo = subIconInfo;
    }
}
