/*
 * Carries a background image URL and a dark-background flag. The boolean accessors use the names
 * getIsDarkBg and setIsDarkBg, Gson maps the field isDarkBg, and the flag defaults to false.
 */
package com.vivo.appsuggestion.component.apprecommend.bean;

import androidx.annotation.Keep;

@Keep
public class BgImage {
    private String bgImageUrl;
    private boolean isDarkBg;

    public String getBgImageUrl() {
        return this.bgImageUrl;
    }

    public boolean getIsDarkBg() {
        return this.isDarkBg;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public void setIsDarkBg(boolean isDarkBg) {
        this.isDarkBg = isDarkBg;
    }
}
