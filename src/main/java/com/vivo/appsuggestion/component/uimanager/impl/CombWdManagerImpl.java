/*
 * Schedules combined-widget lifecycle work on a private HandlerThread and forwards it to the
 * shared CombWdManagerImpl2 data manager. Messages are posted by what code and widget id through
 * postWidgetMessage. The handler thread creates and refreshes widgets, destroys them, dispatches
 * resume, hide and reduce-app statuses, and clears the animation flag. This class and its data
 * manager are both lazily created singletons with double-checked locking, and the widgetInAnim
 * flag is shared between callers and the handler thread.
 */
package com.vivo.appsuggestion.component.uimanager.impl;

import debug.DebugLog;

import common.AppLog;

import lifecycle.CombWidgetListener;

import costtime.CostTimeBean;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfoV5;
import com.vivo.appsuggestion.component.widget.data.MethodRequestData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CombWdManagerImpl implements CombWidgetListener {
    private static final String TAG = "CombWdManager";
    /**
     * Shared by every instance: the constructor takes the CombWdManagerImpl2 singleton, creating
     * it under a class lock if it is absent.
     */
    public final CombWdManagerImpl2 dataManager;
    public final Handler handler;
    /**
     * Volatile because it is written by setWidgetInAnim, which also runs on the handler thread for
     * message 0, and is read by callers.
     */
    public volatile boolean widgetInAnim = false;
    public static volatile CombWdManagerImpl instance = null;

    public CombWdManagerImpl() {
        AppLog.d(TAG, "init " + this);
        // Double-checked creation: the second null check inside the lock stops two threads that
        // both saw null from building two data managers.
        if (CombWdManagerImpl2.instance == null) {
            synchronized (CombWdManagerImpl2.class) {
                if (CombWdManagerImpl2.instance == null) {
                    CombWdManagerImpl2.instance = new CombWdManagerImpl2();
                }
            }
        }
        this.dataManager = CombWdManagerImpl2.instance;
        // Each construction starts a new thread named CombWdManager whose looper runs
        // handleMessage; going through getInstance builds it once.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                AppLog.d(TAG, "handleMessage" + message.what);
                // Message codes: 0 clears widgetInAnim, 1 creates then fully refreshes widget
                // arg1, 2 destroys it, 3 resumes, 4 hides, 5 reduces an app from an ItemInfoV5 in
                // obj, and 6 reads a CostTimeBean from obj.
                int what = message.what;
                switch (what) {
                    case 0:
                        CombWdManagerImpl.this.setWidgetInAnim(false);
                        break;
                    case 1:
                        CombWdManagerImpl.this.dataManager.onCombWidgetCreate(message.arg1);
                        CombWdManagerImpl.this.dataManager.refreshWidget(message.arg1, true);
                        break;
                    case 2:
                        CombWdManagerImpl.this.dataManager.onCombWidgetDestroy(message.arg1);
                        break;
                    case 3: {
                        CombWdManagerImpl2 manager = CombWdManagerImpl.this.dataManager;
                        int widgetId = message.arg1;
                        MethodRequestData data = new MethodRequestData();
                        // Resume sends status 2 with life status 2, then a refresh with false,
                        // unlike the true used after create.
                        data.setLifeStatus(2);
                        data.setMethod("onResume");
                        data.setWidgetId(widgetId);
                        manager.dispatchStatus(2, data);
                        manager.refreshWidget(widgetId, false);
                        break;
                    }
                    case 4: {
                        CombWdManagerImpl2 manager = CombWdManagerImpl.this.dataManager;
                        int widgetId = message.arg1;
                        MethodRequestData data = new MethodRequestData();
                        data.setLifeStatus(3);
                        data.setMethod("onHide");
                        data.setWidgetId(widgetId);
                        manager.dispatchStatus(3, data);
                        break;
                    }
                    case 5: {
                        CombWdManagerImpl2 manager = CombWdManagerImpl.this.dataManager;
                        ItemInfoV5 itemInfo = (ItemInfoV5) message.obj;
                        AppLog.d("CombWdManagerImpl", "onReduceApp currentBean:" + itemInfo);
                        MethodRequestData data = new MethodRequestData();
                        data.setMethod("onReduceApp");
                        // The widget id is read from the item, not from arg1, so this message
                        // needs obj to be an ItemInfoV5.
                        int widgetId = itemInfo.getWidgetId();
                        // The reduced item is passed on as a JSON extra
                        String extra;
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("screenId", itemInfo.getScreenId());
                            jsonObject.put("widgetId", widgetId);
                            jsonObject.put("widgetType", 3);
                            jsonObject.put("packageName", itemInfo.getPackageName());
                            jsonObject.put("type", itemInfo.getType());
                            jsonObject.put("uniqueId", itemInfo.getUniqueId());
                            jsonObject.put("userId", itemInfo.getUserId());
                            jsonObject.put("title", itemInfo.getTitle());
                            jsonObject.put("serviceName", itemInfo.getServiceName());
                            jsonObject.put("pageIndex", itemInfo.getPageIndex());
                            jsonObject.put("requestId", itemInfo.getRequestId());
                            jsonObject.put("pageType", itemInfo.getPageType());
                            AppLog.d("CombWdDataUtils", "combToBlockJson:" + jsonObject.toString());
                            extra = jsonObject.toString();
                        } catch (JSONException e) {
                            AppLog.error("CombWdDataUtils", "combWdBeanToJson e:" + e.getMessage());
                            // On a JSON error the extra is sent as an empty string, and the status
                            // 11 dispatch still happens.
                            extra = "";
                        }
                        data.setExtra(extra);
                        data.setReducePkg(itemInfo.getPackageName());
                        data.setWidgetId(itemInfo.getWidgetId());
                        manager.dispatchStatus(11, data);
                        break;
                    }
                    case 6: {
                        CostTimeBean costTimeBean = (CostTimeBean) message.obj;
                        AppLog.d("CombWdManagerImpl", "onReportCostTime costTimeBean:" + costTimeBean);
                        Bundle bundle = new Bundle();
                        bundle.putString("requestId", null);
                        bundle.putString("costTime", null);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    public static CombWdManagerImpl getInstance() {
        if (instance == null) {
            synchronized (CombWdManagerImpl.class) {
                if (instance == null) {
                    instance = new CombWdManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * The map is keyed by the widget id as a decimal string, so widget 12 is looked up under "12".
     */
    public List<ItemInfoV5> getItems(int i) {
        return this.dataManager.widgetItemMap.get(String.valueOf(i));
    }

    /**
     * Dispatches directly on the caller's thread, bypassing the handler queue.
     */
    public void sendRequest(int i, MethodRequestData methodRequestData) {
        this.dataManager.dispatchStatus(i, methodRequestData);
    }

    @Override
    public void onCombWidgetCreate(int i) {
        throw null;
    }

    @Override
    public void onCombWidgetDestroy(int i) {
        throw null;
    }

    /**
     * Pending messages with the same what and the same arg1 are removed first. Two quick posts
     * of what 3 for widgets 5 and 7 both stay queued.
     */
    public void postWidgetMessage(int what, int arg1) {
        // Handler.removeMessages matches obj by reference, so interning makes equal ids share one
        // String object. Widget 5 posted twice gives the same token, and the earlier pending
        // message is dropped.
        String token = String.valueOf(arg1).intern();
        this.handler.removeMessages(what, token);
        Message message = this.handler.obtainMessage(what, token);
        message.arg1 = arg1;
        this.handler.sendMessage(message);
    }

    /**
     * Acts only while the flag is set: any pending reset is cancelled and a new one is queued 50
     * ms out, so repeated calls push the reset later.
     */
    public void delayResetWidgetInAnim() {
        if (this.widgetInAnim) {
            this.handler.removeMessages(0);
            AppLog.d(TAG, "setWidgetInAnim false,delayTime 50");
            this.handler.sendEmptyMessageDelayed(0, 50L);
        }
    }

    public void setWidgetInAnim(boolean inAnim) {
        // Removing pending what-0 messages first lets an explicit set override any delayed reset
        // still queued; for example, setting true 20 ms after a delayed reset keeps it true.
        this.handler.removeMessages(0);
        if (this.widgetInAnim != inAnim) {
            DebugLog.w("setWidgetInAnim ", inAnim, TAG);
            this.widgetInAnim = inAnim;
        }
    }
}
