/*
 * Plain data holder for one item's business data: string identifiers and a token, a dpUrl link, a
 * request time and a list of monitoring entries. It is filled and read through its setters and
 * getters, or by Gson through its fields. ItemInfoV5 turns it into a JSON string with
 * GsonTool.toJson. @Keep stops the build shrinker from renaming the fields, so JSON keys keep
 * matching the field names.
 */
package com.vivo.appsuggestion.component.apprecommend.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AppBizInfo {
    private String adId;
    private String adPosId;
    private String adSource;
    private String adToken;
    private String dpUrl;
    private String materialId;
    /**
     * Holds MonitorInfo objects. The getter and setter pass the list reference itself, so a change
     * made through either side is seen by both. It stays null when the JSON lacks this key.
     */
    private List<MonitorInfo> monitorInfoUrls;
    /**
     * Defaults to 0 when not set or absent from the JSON.
     */
    private long requestTime;

    /**
     * One monitoring entry: three int codes whose meanings are not defined here, plus a url. Each
     * defaults to 0 or null when absent from the JSON.
     */
    @Keep
    public static class MonitorInfo {
        private int level;
        private int scene;
        private int type;
        private String url;

        public int getLevel() {
            return this.level;
        }

        public int getScene() {
            return this.scene;
        }

        public int getType() {
            return this.type;
        }

        public String getUrl() {
            return this.url;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setScene(int scene) {
            this.scene = scene;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public String getAdId() {
        return this.adId;
    }

    public String getAdPosId() {
        return this.adPosId;
    }

    public String getAdSource() {
        return this.adSource;
    }

    public String getAdToken() {
        return this.adToken;
    }

    public String getDpUrl() {
        return this.dpUrl;
    }

    public String getMaterialId() {
        return this.materialId;
    }

    public List<MonitorInfo> getMonitorInfoUrls() {
        return this.monitorInfoUrls;
    }

    public long getRequestTime() {
        return this.requestTime;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    public void setDpUrl(String dpUrl) {
        this.dpUrl = dpUrl;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMonitorInfoUrls(List<MonitorInfo> monitorInfos) {
        this.monitorInfoUrls = monitorInfos;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
