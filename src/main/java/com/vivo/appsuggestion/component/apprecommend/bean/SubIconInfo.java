/*
 * Holds the data for one small icon: a jump target, light and dark image URLs, light and dark
 * colors kept as strings, a text label, a description and an integer icon type. It is a plain
 * mutable bean with no validation, so URLs and colors are stored unparsed. Every field stays null
 * or 0 until its setter is called.
 */
package com.vivo.appsuggestion.component.apprecommend.bean;

import androidx.annotation.Keep;

@Keep
public class SubIconInfo {
    private JumpInfo jumpInfo;
    private String iconUrl;
    private String iconDarkUrl;
    private String iconColor;
    private String iconColorDark;
    private String iconText;
    private String iconDesp;
    /**
     * Stays 0 until set. This class defines no codes for it.
     */
    private int iconType;

    public String getIconColor() {
        return iconColor;
    }

    public String getIconColorDark() {
        return iconColorDark;
    }

    public String getIconDarkUrl() {
        return iconDarkUrl;
    }

    public String getIconDesp() {
        return iconDesp;
    }

    public String getIconText() {
        return iconText;
    }

    public int getIconType() {
        return iconType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public JumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconColorDark(String iconColorDark) {
        this.iconColorDark = iconColorDark;
    }

    public void setIconDarkUrl(String iconDarkUrl) {
        this.iconDarkUrl = iconDarkUrl;
    }

    public void setIconDesp(String iconDesp) {
        this.iconDesp = iconDesp;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setJumpInfo(JumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }
}
