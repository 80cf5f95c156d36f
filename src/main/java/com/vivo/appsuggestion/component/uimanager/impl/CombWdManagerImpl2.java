/*
 * Collects widget lifecycle, report and refresh events, stamps each with the widget's current
 * items and forwards them to RemoteProxyManager through a Handler on the main looper.
 * dispatchStatus maps each status type to a handler message. Some events go out at once as a
 * one-element list. Others join a shared batch list that is flushed 200 ms after its last
 * addition. The constructor restores cacheAppMap from the JSON that message 5 writes under the
 * same preference key, while refreshWidget schedules its work on the proxy's own handler after two
 * authorization checks.
 */
package com.vivo.appsuggestion.component.uimanager.impl;

import common.AppContextHolder;

import common.AppLog;

import prefs.PreferenceUtils;

import lifecycle.CombWidgetListener;

import app.suggestion.widget.AuthTipsManager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.appsuggestion.common.GsonTool;
import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfoV5;
import com.vivo.appsuggestion.component.remote.RemoteProxyManager;
import com.vivo.appsuggestion.component.widget.data.MethodRequestData;
import com.vivo.appsuggestion.component.widget.utils.SuggestionWidgetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CombWdManagerImpl2 implements CombWidgetListener {

    private static final String Tag = "CombWdManagerImpl";
    private static final String commonRequestMethod = "commonRequest";
    public static volatile CombWdManagerImpl2 instance;

    /**
     * Items per widget, keyed by the widget id as a decimal string, so every lookup goes through
     * String.valueOf(widgetId).
     */
    public final HashMap<String, List<ItemInfoV5>> widgetItemMap = new HashMap<>();
    /**
     * Filled only in the constructor from the cacheAppList preference; it is cleared first, so
     * stored entries replace rather than merge.
     */
    public final HashMap<String, List<ItemInfoV5>> cacheAppMap = new HashMap<>();
    public final ArrayList<String> unusedList = new ArrayList<>();

    /**
     * Batch lists. Each one collects events until its delayed message fires. The handler then
     * sends a copy and removes only the events it sent.
     */
    public final CopyOnWriteArrayList lifecycleData = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList reportData = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList refreshData = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so every flush, every removeSent call and the cache write run on
     * one thread in message order.
     */
    public final Handler handler;

    public CombWdManagerImpl2() {
        AppLog.d(Tag, "init:" + this);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppLog.d(Tag, "msg is " + msg.what);
                switch (msg.what) {
                    // batched lifecycle events
                    case 0: {
                        // With nothing queued, the handler returns without creating the proxy or
                        // sending anything.
                        if (lifecycleData.isEmpty()) {
                            AppLog.d(Tag, "no lifecycleData");
                            return;
                        }
                        // The proxy singleton is created lazily in each send path, so whichever
                        // path runs first creates it.
                        if (RemoteProxyManager.instance == null) {
                            RemoteProxyManager.instance = new RemoteProxyManager();
                        }
                        String method = "lifeCycle";
                        // The handler passes a snapshot, then removes just those events from the
                        // head of the list, so events added meanwhile stay for the next batch.
                        ArrayList batch = new ArrayList<>(lifecycleData);
                        RemoteProxyManager.instance.sendRequest(method, batch);
                        removeSent(lifecycleData, batch.size());
                        break;
                    }
                    // single report
                    case 1: {
                        // The instanceof check also rejects a null obj, and nothing is sent in
                        // that case; dispatchStatus always sets obj for this code.
                        if (!(msg.obj instanceof MethodRequestData)) {
                            AppLog.d(Tag, "report illegal dataType");
                            return;
                        }
                        ArrayList delayMessageArray = new ArrayList();
                        delayMessageArray.add((MethodRequestData) msg.obj);
                        if (RemoteProxyManager.instance == null) {
                            RemoteProxyManager.instance = new RemoteProxyManager();
                        }
                        // A single report skips batching and goes out as a one-element list under
                        // the same method name that batch code 2 uses.
                        RemoteProxyManager.instance.sendRequest("onReport", delayMessageArray);
                        break;
                    }
                    // batched reports
                    case 2: {
                        if (reportData.isEmpty()) {
                            AppLog.d(Tag, "no reportData");
                            return;
                        }
                        if (RemoteProxyManager.instance == null) {
                            RemoteProxyManager.instance = new RemoteProxyManager();
                        }
                        String method = "onReport";
                        ArrayList batch = new ArrayList<>(reportData);
                        RemoteProxyManager.instance.sendRequest(method, batch);
                        removeSent(reportData, batch.size());
                        break;
                    }
                    // single reduce-app request
                    case 3: {
                        if (!(msg.obj instanceof MethodRequestData)) {
                            AppLog.d(Tag, "reduceApp illegal dataType");
                            return;
                        }
                        ArrayList delayMessageArray = new ArrayList();
                        delayMessageArray.add((MethodRequestData) msg.obj);
                        if (RemoteProxyManager.instance == null) {
                            RemoteProxyManager.instance = new RemoteProxyManager();
                        }
                        // Uses the same commonRequest method as the refresh batch, but the request
                        // is sent alone and without delay.
                        RemoteProxyManager.instance.sendRequest(commonRequestMethod, delayMessageArray);
                        break;
                    }
                    // batched refresh requests
                    case 4: {
                        if (refreshData.isEmpty()) {
                            AppLog.d(Tag, "no dataRefresh");
                            return;
                        }
                        if (RemoteProxyManager.instance == null) {
                            RemoteProxyManager.instance = new RemoteProxyManager();
                        }
                        ArrayList batch = new ArrayList<>(refreshData);
                        RemoteProxyManager.instance.sendRequest(commonRequestMethod, batch);
                        removeSent(refreshData, batch.size());
                        break;
                    }
                    // persist the app cache
                    case 5: {
                        if (!(msg.obj instanceof HashMap)) {
                            AppLog.d(Tag, "illegal type");
                            return;
                        }
                        try {
                            HashMap messageMap = (HashMap) msg.obj;
                            // An empty map is skipped, so an empty cache is never written over the
                            // stored value.
                            if (messageMap.isEmpty()) {
                                AppLog.d(Tag, "map is empty");
                                return;
                            }
                            String cacheString = GsonTool.toJson(messageMap);
                            PreferenceUtils.put(AppContextHolder.appContext, "cacheAppList", cacheString);
                        } catch (Exception e) {
                            // Serialization or storage errors are logged and dropped instead of
                            // propagating out of the main-thread handler.
                            AppLog.e(Tag, "error is ", e);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // Reads back the JSON that message 5 stores; the supplied default applies when nothing has
        // been stored.
        String resultString = (String) PreferenceUtils.get(AppContextHolder.appContext, "cacheAppList", "");
        if (resultString == null) {
            AppLog.d(Tag, "cacheList is empty");
            return;
        }
        // Parsed with the type from ItemMapTypeToken; a null or empty result leaves cacheAppMap as
        // it was.
        Map resultMap = (Map) GsonTool.fromJsonType(resultString, new ItemMapTypeToken().getType());
        if (resultMap == null || resultMap.isEmpty()) {
            AppLog.d(Tag, "has no cache");
            return;
        }
        cacheAppMap.clear();
        cacheAppMap.putAll(resultMap);
    }

    /**
     * A call with isFromWidget false is skipped when the widget already has items, and a call with
     * true always passes that check. Example: widget 7 holding three items returns early with
     * false and continues with true.
     */
    public final void refreshWidget(int widgetId, boolean isFromWidget) {
        List info = (List) widgetItemMap.get(String.valueOf(widgetId));
        boolean hasItem = (info == null || info.isEmpty()) ? false : true;
        AppLog.d(Tag, "widgetId" + widgetId + ",force request:" + isFromWidget + ",hasItem " + hasItem);
        if (!isFromWidget && hasItem) {
            AppLog.d(Tag, "no need refresh");
            return;
        }
        // Checked only after the item lookup; -1 is also MethodRequestData's unset widgetId
        // default.
        if (widgetId == -1) {
            AppLog.d(Tag, "invalid widgetId");
            return;
        }
        if (RemoteProxyManager.instance == null) {
            RemoteProxyManager.instance = new RemoteProxyManager();
        }
        RemoteProxyManager proxy = RemoteProxyManager.instance;
        AuthTipsManager.getInstance(AppContextHolder.appContext);
        // Both the AIE flag and isAuthEnabled must hold; otherwise only a warning is logged and no
        // refresh is scheduled.
        if (!AuthTipsManager.aieEnabled) {
            AppLog.warn("VSugRemoteProxyManager", "sendRequest requestId: return, AIE No Auth!");
        } else {
            AuthTipsManager.getInstance(AppContextHolder.appContext);
            if (!AuthTipsManager.isAuthEnabled()) {
                AppLog.warn("VSugRemoteProxyManager", "sendRequest requestId: return, Jovi No Auth!");
            } else {
                // Binds when connectState is anything other than 1, then schedules the request in
                // the same call.
                if (proxy.connectState != 1) {
                    RemoteProxyManager.bindServer(proxy);
                }
                Handler proxyHandler = proxy.mHandler;
                // Removing every pending message 1 means only the most recent call within 500 ms
                // survives. Example: a refresh for widget 3 followed 100 ms later by one for
                // widget 7 leaves a single message with arg1 = 7.
                proxyHandler.removeMessages(1);
                Message message = proxyHandler.obtainMessage(1);
                message.arg1 = widgetId;
                proxyHandler.sendMessageDelayed(message, 500L);
            }
        }
    }

    /**
     * Stamps the version and host package on data, then routes it by statusType; every case from 1
     * to 13 is handled and any other type is only logged. When the widget has items, the live list
     * itself is attached, and requestId and screenId are copied from its first item.
     */
    public final void dispatchStatus(int statusType, MethodRequestData data) {
        data.setWidgetVersion("2.0.5.0");
        data.setHostPkg(AppContextHolder.appContext.getPackageName());
        List list = (List) widgetItemMap.get(String.valueOf(data.getWidgetId()));
        if (list != null && !list.isEmpty()) {
            data.setCurrentWidgetData(list);
            data.setRequestId(((ItemInfoV5) list.get(0)).getRequestId());
            data.setScreenId(((ItemInfoV5) list.get(0)).getScreenId());
        }
        Handler handler2 = handler;
        switch (statusType) {
            case 1:
            case 2:
            case 3:
            case 4: {
                // Among the lifecycle types, only type 2 captures screen data from the widget's
                // host view before the event is queued.
                if (statusType == 2) {
                    data.setScreenData(SuggestionWidgetUtils.getSuggestRequestData(SuggestionWidgetUtils.getWidgetHostView(data.getWidgetId())));
                }
                lifecycleData.add(data);
                // Cancelling the pending flush before posting again makes bursts coalesce.
                // Example: events at 0 ms and 150 ms go out together in one batch at 350 ms, and a
                // stream with gaps under 200 ms keeps postponing the flush.
                handler2.removeMessages(0);
                handler2.sendEmptyMessageDelayed(0, 200);
                break;
            }
            case 5:
            case 7:
            case 9:
            case 10:
            case 13: {
                // These events are posted without delay, so one of them can reach the proxy before
                // batched events that were queued earlier but are still waiting out their 200 ms.
                Message handlerMsg = handler2.obtainMessage(1);
                handlerMsg.obj = data;
                handler2.sendMessage(handlerMsg);
                break;
            }
            case 6:
            case 8: {
                // Uses the same 200 ms coalescing as the lifecycle batch, but on its own list and
                // message code, so the three batches flush independently of each other.
                reportData.add(data);
                handler2.removeMessages(2);
                handler2.sendEmptyMessageDelayed(2, 200);
                break;
            }
            case 11: {
                // Screen data is captured here at dispatch time, not when message 3 runs.
                data.setScreenData(SuggestionWidgetUtils.getSuggestRequestData(SuggestionWidgetUtils.getWidgetHostView(data.getWidgetId())));
                Message delayMessage = handler2.obtainMessage(3);
                delayMessage.obj = data;
                handler2.sendMessage(delayMessage);
                break;
            }
            case 12: {
                refreshData.add(data);
                handler2.removeMessages(4);
                handler2.sendEmptyMessageDelayed(4, 200);
                break;
            }
            default:
                break;
        }
        AppLog.d(Tag, "send statusType " + statusType + "widgetId" + data.getWidgetId() + ",method " + data.getMethod());
    }

    /**
     * Works only because new events are appended at the tail, as dispatchStatus does, so the first
     * count elements are exactly the ones just sent. Each remove(0) on a CopyOnWriteArrayList
     * copies the array, so clearing n events makes n copies.
     */
    private static void removeSent(CopyOnWriteArrayList list, int count) {
        for (int i = 0; i < count; i++) {
            list.remove(0);
        }
    }

    @Override
    public void onCombWidgetCreate(int widgetId) {
        // lifeStatus 1 matches status type 1, which routes the event into the lifecycle batch.
        MethodRequestData data = new MethodRequestData();
        data.setLifeStatus(1);
        data.setMethod("onCreate");
        data.setWidgetId(widgetId);
        dispatchStatus(1, data);
    }

    @Override
    public void onCombWidgetDestroy(int widgetId) {
        // Destroy uses status 4, which is also batched, so a create and a destroy within 200 ms of
        // each other are sent in one lifeCycle request in that order.
        MethodRequestData data = new MethodRequestData();
        data.setLifeStatus(4);
        data.setMethod("onDestroy");
        data.setWidgetId(widgetId);
        dispatchStatus(4, data);
    }
}
