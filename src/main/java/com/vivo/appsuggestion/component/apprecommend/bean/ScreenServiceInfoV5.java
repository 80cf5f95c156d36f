/*
 * Carries a service entry's unique id and two untyped parameter objects; only the id has a setter,
 * so this class never assigns skillParams or uiParams.
 */
package com.vivo.appsuggestion.component.apprecommend.bean;

import androidx.annotation.Keep;

@Keep
public class ScreenServiceInfoV5 {
    private String uniqueId;
    private Object skillParams;
    private Object uiParams;

    public Object getSkillParams() {
        return skillParams;
    }

    public Object getUiParams() {
        return uiParams;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
