/*
 * Describes a jump target: a type string plus two optional payloads, a NativeApp launch
 * description and a WxSdk mini-program reference. Nothing here links type to which payload is set,
 * so either or both may be null and readers must check.
 */
package com.vivo.appsuggestion.component.entity;

import androidx.annotation.Keep;

@Keep
public class JumpInfo {
    private NativeApp nativeApp;

    private String type;

    private WxSdk wxSdk;

    public NativeApp getNativeApp() {
        return this.nativeApp;
    }

    public String getType() {
        return this.type;
    }

    public WxSdk getWxSdk() {
        return this.wxSdk;
    }

    public void setNativeApp(NativeApp nativeApp) {
        this.nativeApp = nativeApp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWxSdk(WxSdk wxSdk) {
        this.wxSdk = wxSdk;
    }

    /**
     * Holds miniProgramName, path and userName. The fields are public and also have accessors, so
     * they may be read or written either way.
     */
    @Keep
    public static class WxSdk {
        public String miniProgramName;

        public String path;

        public String userName;

        public String getMiniProgramName() {
            return this.miniProgramName;
        }

        public String getPath() {
            return this.path;
        }

        public String getUserName() {
            return this.userName;
        }

        public void setMiniProgramName(String miniProgramName) {
            this.miniProgramName = miniProgramName;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * Target for opening an app: package, class, action, url and extras, with the minimum
     * requirements kept as strings.
     */
    @Keep
    public static class NativeApp {
        public String action;

        private String className;

        /**
         * extras is a single String, not a map or Bundle, so any structure inside it is up to the
         * reader.
         */
        public String extras;

        /**
         * Both minimum fields are Strings, so comparing them against an SDK level or an app
         * version needs parsing by the caller.
         */
        private String minAndroidApiLevel;

        private String minVersion;

        private String pkgName;

        private String url;

        public String getAction() {
            return this.action;
        }

        public String getClassName() {
            return this.className;
        }

        public String getExtras() {
            return this.extras;
        }

        public String getMinAndroidApiLevel() {
            return this.minAndroidApiLevel;
        }

        public String getMinVersion() {
            return this.minVersion;
        }

        public String getPkgName() {
            return this.pkgName;
        }

        public String getUrl() {
            return this.url;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setExtras(String extras) {
            this.extras = extras;
        }

        public void setMinAndroidApiLevel(String minAndroidApiLevel) {
            this.minAndroidApiLevel = minAndroidApiLevel;
        }

        public void setMinVersion(String minVersion) {
            this.minVersion = minVersion;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
