package com.vivo.appsuggestion.component.remote;

import common.AppContextHolder;

import common.AppLog;

import util.OutlineUtils;

import thread.MainHandlerHolder;

import app.suggestion.widget.AuthTipsManager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.widget.G_2;

import com.vivo.appsuggestion.common.GsonTool;
import com.vivo.appsuggestion.component.entity.RequestData;
import com.vivo.appsuggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All work is queued on mHandler's "RemoteThread" looper, so messages run one at a time. Message
 * codes: 0 bind, 1 widget suggestion request, 2 single request, 3 timeout, 4 batch request.
 */
public final class RemoteProxyManager implements ResultListener, ResponseListener {
    public static RemoteProxyManager instance;
    public final Context context;
    public final Handler mHandler;
    /**
     * 1 means bound. Only the bind path sets it, and this class never resets it.
     */
    public volatile int connectState;
    /**
     * Copy-on-write lists let listeners be added or removed while a callback loop is running.
     */
    public final CopyOnWriteArrayList<ResultListener> resultListeners;
    public final CopyOnWriteArrayList<ResponseListener> responseListeners;
    public RemoteServer server;
    /**
     * True while a widget suggestion request is outstanding. A suggest-action response or the
     * 3-second timeout clears it.
     */
    public final AtomicBoolean requesting;

    public RemoteProxyManager() {
        CopyOnWriteArrayList<ResultListener> resultList = new CopyOnWriteArrayList();
        this.resultListeners = resultList;
        CopyOnWriteArrayList<ResponseListener> responseList = new CopyOnWriteArrayList();
        this.responseListeners = responseList;
        AtomicBoolean requestingFlag = new AtomicBoolean(false);
        this.requesting = requestingFlag;
        Context apkContext = AppContextHolder.apkContext;
        this.context = apkContext;
        // The thread starts here and is never quit, so each manager instance owns one looper
        // thread.
        HandlerThread handlerThread = new HandlerThread("RemoteThread");
        handlerThread.start();
        this.mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public final void handleMessage(Message message) {
                StringBuilder sb = new StringBuilder("handleMsg: ");
                sb.append(message != null ? Integer.valueOf(message.what) : null);
                sb.append(",instance ");
                sb.append(this);
                AppLog.debug("VSugRemoteProxyManager", sb.toString());
                Integer what = message != null ? Integer.valueOf(message.what) : null;
                // A null message or an unknown what code falls through and does nothing.
                if (what == null || what.intValue() != 0) {
                    if (what == null || what.intValue() != 1) {
                        if (what == null || what.intValue() != 2) {
                            if (what == null || what.intValue() != 3) {
                                // 4: send a batch request
                                if (what != null && what.intValue() == 4) {
                                    Object obj = message.obj;
                                    RequestDTO requestDTO = obj instanceof RequestDTO ? (RequestDTO) obj : null;
                                    if (requestDTO == null) {
                                        AppLog.debug("VSugRemoteProxyManager", "no useful request data");
                                        return;
                                    }
                                    RemoteProxyManager manager = RemoteProxyManager.this;
                                    AppLog.debug("VSugRemoteProxyManager", "send methodBatchMsg " + manager.server);
                                    RemoteServer remoteServer = manager.server;
                                    if (remoteServer != null) {
                                        Context requestContext = manager.context;
                                        // Same defaulting in all three send paths: service id -404
                                        // becomes 3, an empty package becomes this app's package,
                                        // an empty id gets a random id, and an empty schema
                                        // becomes "biz_assistant_ipc_schema".
                                        if (requestDTO.getServiceId() == -404) {
                                            requestDTO.setServiceId(3);
                                        }
                                        if (TextUtils.isEmpty(requestDTO.getRequestPkg())) {
                                            requestDTO.setRequestPkg(requestContext.getPackageName());
                                        }
                                        if (TextUtils.isEmpty(requestDTO.getRequestId())) {
                                            requestDTO.setRequestId(RequestDTO.randomId(requestContext));
                                        }
                                        if (TextUtils.isEmpty(requestDTO.getSchema())) {
                                            requestDTO.setSchema("biz_assistant_ipc_schema");
                                        }
                                        // The call runs on the bus io executor, not on
                                        // RemoteThread, so a slow call cannot delay bind or
                                        // timeout messages.
                                        BusConfig.getScheduler().io().execute(new BatchRequestTask(remoteServer, requestDTO, manager));
                                    }
                                }
                            } else {
                                // 3: the data request timed out
                                AppLog.debug("VSugRemoteProxyManager", "requestData Timeout");
                                // Clears the in-flight flag first, so the next message 1 can send
                                // again.
                                RemoteProxyManager.this.requesting.set(false);
                                RemoteProxyManager manager = RemoteProxyManager.this;
                                G_2 timeoutTask = new G_2(3, manager);
                                // The task has to run on the main thread. It runs inline when
                                // already there; otherwise it is posted.
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    timeoutTask.run();
                                } else {
                                    // Double-checked lazy creation of the shared main-thread
                                    // handler.
                                    if (MainHandlerHolder.handler == null) {
                                        synchronized (MainHandlerHolder.class) {
                                            if (MainHandlerHolder.handler == null) {
                                                MainHandlerHolder.handler = new Handler(Looper.getMainLooper());
                                            }
                                        }
                                    }
                                    MainHandlerHolder.handler.post(timeoutTask);
                                }
                            }
                        } else {
                            // 2: send a single request
                            Object obj = message.obj;
                            RequestDTO requestDTO = obj instanceof RequestDTO ? (RequestDTO) obj : null;
                            if (requestDTO == null) {
                                AppLog.debug("VSugRemoteProxyManager", "illegal request");
                                return;
                            }
                            RemoteProxyManager manager = RemoteProxyManager.this;
                            AppLog.debug("VSugRemoteProxyManager", "send methodMsg " + manager.server);
                            RemoteServer remoteServer = manager.server;
                            // With no bound server the request is dropped; there is no error and
                            // no retry.
                            if (remoteServer != null) {
                                Context requestContext = manager.context;
                                if (requestDTO.getServiceId() == -404) {
                                    requestDTO.setServiceId(3);
                                }
                                if (TextUtils.isEmpty(requestDTO.getRequestPkg())) {
                                    requestDTO.setRequestPkg(requestContext.getPackageName());
                                }
                                if (TextUtils.isEmpty(requestDTO.getRequestId())) {
                                    requestDTO.setRequestId(RequestDTO.randomId(requestContext));
                                }
                                if (TextUtils.isEmpty(requestDTO.getSchema())) {
                                    requestDTO.setSchema("biz_assistant_ipc_schema");
                                }
                                BusConfig.getScheduler().io().execute(new MethodRequestTask(remoteServer, requestDTO, manager));
                            }
                        }
                    } else {
                        // 1: request suggestion data for the widget in arg1
                        RemoteProxyManager manager = RemoteProxyManager.this;
                        int widgetId = message.arg1;
                        AtomicBoolean requestingState = manager.requesting;
                        // Only one suggestion request at a time. A message 1 that arrives while
                        // busy is ignored, not queued.
                        if (requestingState.get()) {
                            AppLog.debug("VSugRemoteProxyManager", "has data request");
                        } else {
                            String suggestRequestData = SuggestionWidgetUtils.getSuggestRequestData(SuggestionWidgetUtils.getWidgetScreen(widgetId));
                            // The payload is the stored request JSON for the screen holding this
                            // widget.
                            RequestData requestData = GsonTool.fromJson(suggestRequestData, RequestData.class);
                            HashMap map = new HashMap();
                            String packageName = AppContextHolder.appContext.getPackageName();
                            map.put("hostPkg", packageName);
                            long currentTimeMillis = System.currentTimeMillis();
                            String json = GsonTool.toJson(map);
                            RequestDTO requestDTO = new RequestDTO();
                            requestDTO.setServiceId(3);
                            requestDTO.setAction("content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_REQUEST");
                            // Uses the fixed package "com.vivo.appsuggestion", not the context's
                            // package.
                            requestDTO.setRequestPkg("com.vivo.appsuggestion");
                            requestDTO.setRequestInterval(0L);
                            // The null schema is replaced with the default below when a server is
                            // bound.
                            requestDTO.setSchema(null);
                            requestDTO.setData(requestData);
                            requestDTO.setRequestTime(currentTimeMillis);
                            requestDTO.setExtra(json);
                            Handler handler = manager.mHandler;
                            // Restarts the 3000 ms timer. Without a suggest-action response within
                            // 3 s, message 3 clears the flag.
                            handler.removeMessages(3);
                            handler.sendEmptyMessageDelayed(3, 3000L);
                            Context requestContext = manager.context;
                            if (TextUtils.isEmpty(requestDTO.getRequestId())) {
                                requestDTO.setRequestId(RequestDTO.randomId(requestContext));
                            }
                            // The flag is set before the server check. With no server it stays set
                            // until the timeout fires 3 s later.
                            requestingState.set(true);
                            AppLog.debug("VSugRemoteProxyManager", "currentWidgetId " + widgetId + ", screen data " + suggestRequestData);
                            RemoteServer remoteServer = manager.server;
                            if (remoteServer != null) {
                                if (requestDTO.getServiceId() == -404) {
                                    requestDTO.setServiceId(3);
                                }
                                if (TextUtils.isEmpty(requestDTO.getRequestPkg())) {
                                    requestDTO.setRequestPkg(requestContext.getPackageName());
                                }
                                if (TextUtils.isEmpty(requestDTO.getRequestId())) {
                                    requestDTO.setRequestId(RequestDTO.randomId(requestContext));
                                }
                                if (TextUtils.isEmpty(requestDTO.getSchema())) {
                                    requestDTO.setSchema("biz_assistant_ipc_schema");
                                }
                                BusConfig.getScheduler().io().execute(new SuggestRequestTask(remoteServer, requestDTO, manager));
                            }
                        }
                    }
                } else {
                    // 0: bind the remote server once both authorizations are granted
                    RemoteProxyManager manager = RemoteProxyManager.this;
                    // The returned instance is discarded. The static flags read next are what gate
                    // binding.
                    AuthTipsManager.getInstance(manager.context).getClass();
                    if (AuthTipsManager.aieAuthorized) {
                        AuthTipsManager.getInstance(manager.context).getClass();
                        if (AuthTipsManager.isJoviAuthorized()) {
                            // Already bound, so there is nothing more to do.
                            if (manager.connectState == 1) {
                                return;
                            }
                            Context bindContext = manager.context;
                            // Double-checked creation of the process-wide RemoteServer. BusConfig
                            // is initialised before the first Request is built.
                            if (RemoteServer.instance == null) {
                                synchronized (RemoteServer.class) {
                                    if (RemoteServer.instance == null) {
                                        RemoteServer created = new RemoteServer();
                                        created.initialized = new AtomicBoolean(false);
                                        bindContext.getPackageName();
                                        BusConfig.init(bindContext);
                                        created.asyncCall = Request.obtain("com.vivo.assistant", "biz_assistant_ipc_schema")
                                                .action(2).storage("memory").onCallListener(new CallStatusListener(created)).asyncCall();
                                        created.listener = manager;
                                        RemoteServer.instance = created;
                                    }
                                }
                            }
                            // Marked bound before subscribing. If the server already reported
                            // status 2, subscribing is skipped.
                            manager.server = RemoteServer.instance;
                            manager.connectState = 1;
                            RemoteServer remoteServer = manager.server;
                            if (remoteServer.initialized.get()) {
                                AppContextHolder.logInfo("VSugRemoteServer", "registerClientListener: already register");
                                return;
                            }
                            if (remoteServer.asyncCall == null) {
                                remoteServer.asyncCall = Request.obtain("com.vivo.assistant", "biz_assistant_ipc_schema").action(2)
                                        .storage("memory").onCallListener(new CallStatusListener(remoteServer)).asyncCall();
                            }
                            // Responses come back through a ResponseSubscriber that holds this
                            // manager.
                            remoteServer.asyncCall.onSubscribe(new ResponseSubscriber(remoteServer, manager));
                            return;
                        }
                    }
                    // Reached when either authorization is missing. connectState is left as it
                    // was, so the next sendRequest tries to bind again.
                    AppLog.warn("VSugRemoteProxyManager", "bindService return, no Auth!");
                }
            }
        };
        bindServer(this);
    }

    /**
     * The actions that answer a suggestion request. Only these clear the in-flight flag and cancel
     * the timeout.
     */
    public static boolean isSuggestAction(String str) {
        return TextUtils.equals(str, "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_REQUEST") || TextUtils.equals(str, "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_LOSE_INTEREST") || TextUtils.equals(str, "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_BATCH_UNINSTALL") || TextUtils.equals(str, "content://com.vivo.aiengine.decision/AppSuggestConvener/MIX_SUGGEST_REQUEST") || TextUtils.equals(str, "content://com.vivo.aiengine.decision/DecisionNotify/APP_SUGGEST_UPDATE_NOTIFY") || TextUtils.equals(str, "content://com.vivo.aiengine.decision/AppSuggestConvener/COPILOT_SUGGEST_REQUEST");
    }

    /**
     * Binding is asynchronous: this only queues message 0.
     */
    public static void bindServer(RemoteProxyManager manager) {
        Handler handler = manager.mHandler;
        handler.sendEmptyMessage(0);
    }

    @Override
    public final void onResult(String str, boolean success) {
        OutlineUtils.warn("on remote success: ", success, "VSugRemoteProxyManager");
        Iterator<ResultListener> iterator = this.resultListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onResult(str, success);
        }
    }

    /**
     * Returns early on an empty list or when either authorization is missing. Otherwise the list
     * is sent as a batch through message 4.
     */
    public final void sendRequest(String str, ArrayList arrayList) {
        if (arrayList.isEmpty()) {
            AppLog.debug("VSugRemoteProxyManager", "list is empty");
            return;
        }
        AuthTipsManager.getInstance(AppContextHolder.appContext).getClass();
        if (!AuthTipsManager.aieAuthorized) {
            AppLog.warn("VSugRemoteProxyManager", "sendRequest requestId:null return, AIE No Auth!");
            return;
        }
        AuthTipsManager.getInstance(AppContextHolder.appContext).getClass();
        if (!AuthTipsManager.isJoviAuthorized()) {
            AppLog.warn("VSugRemoteProxyManager", "sendRequest requestId:null return, Jovi No Auth!");
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        HashMap map = new HashMap();
        String packageName = AppContextHolder.appContext.getPackageName();
        map.put("hostPkg", packageName);
        String json = GsonTool.toJson(map);
        RequestDTO requestDTO = new RequestDTO();
        requestDTO.setServiceId(3);
        requestDTO.setAction(str);
        requestDTO.setExtra(json);
        requestDTO.setRequestPkg("com.vivo.appsuggestion");
        requestDTO.setRequestInterval(0L);
        requestDTO.setSchema(null);
        requestDTO.setData(arrayList);
        requestDTO.setRequestTime(currentTimeMillis);
        // A null id is replaced with a random id on the handler thread before sending.
        requestDTO.setRequestId(null);
        // Message 0 is queued before message 4 on the same looper, so the bind attempt runs first.
        if (this.connectState != 1) {
            bindServer(this);
        }
        Handler handler = this.mHandler;
        Message message = handler.obtainMessage(4);
        message.obj = requestDTO;
        handler.sendMessage(message);
    }

    @Override
    public final void onResponse(ResponseDTO responseDTO) {
        String action = responseDTO.getAction();
        String responseId = responseDTO.getResponseId();
        CopyOnWriteArrayList<ResponseListener> listeners = this.responseListeners;
        StringBuilder sb = OutlineUtils.concatToBuilder("action: ", action, ", responseId: ", responseId, ", listener ");
        sb.append(listeners);
        AppLog.debug("VSugRemoteProxyManager", sb.toString());
        // Clears the in-flight state before notifying listeners, so a listener can start the next
        // request right away.
        if (isSuggestAction(responseDTO.getAction())) {
            this.requesting.set(false);
            Handler handler = this.mHandler;
            handler.removeMessages(3);
        }
        Iterator<ResponseListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onResponse(responseDTO);
        }
    }
}
