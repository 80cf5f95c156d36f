/*
 * Holds one incoming fetch request on the producing side and marks it finished. onEnd2 is called
 * once the produced item has been handled; it logs the request and then drops the package name,
 * param and schema references. A second call only adds a warning, since ended is already true.
 */
package app.livedata;

import android.content.ContentValues;
import android.os.SystemClock;

import common.AppContextHolder;

public final class LiveDataFetchRequest {
    public volatile boolean ended;
    public int cmd;
    public String fromPkgName;
    public long fetchId;
    public String schema;
    public ContentValues param;

    public final void onEnd2() {
        synchronized (this) {
            if (ended) {
                AppContextHolder.warn("LiveDataFectchRequest"," onEnd() must call only once!!");
            }
            ended = true;
        }

        AppContextHolder.info("LiveDataFectchRequest"," onEnd: "+toString());
        fromPkgName = null;
        param = null;
        schema = null;

        long elapsedTime = SystemClock.uptimeMillis();
        LiveDataManager liveDataManager = LiveDataManager.instance;
    }

    @Override
    public final String toString() {
        return "LiveDataFectchRequset{" +
                "cmd=" + cmd +
                ", fromPkgName='" + fromPkgName + '\'' +
                ", fetchId=" + fetchId +
                ", schema='" + schema + '\'' +
                ", param=" + param +
                '}';
    }
}
