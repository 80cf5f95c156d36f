package app.badge

import debug.DebugLog
import common.AppLog
import com.vivo.appsuggestion.common.thread.HandlerThreadImpl
import com.vivo.suggestion.component.apprecommend.manager.BadgeFetcher
import deskicon.DesktopIconService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.UriMatcher
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.provider.Settings
import android.text.TextUtils
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import app.suggestion.widget.AuthTipsManager

// 旧的角标抓取器实现
class AppBadgeFetcher : BadgeFetcher() {
    class BridgeOnBindCallBack : BindCallback
    interface BindCallback
    /**
     * Tasks queued by setBadgeSwitch while the service is not bound. The bind-success handler runs
     * them and then clears the list.
     */
    private val pendingRequests = CopyOnWriteArrayList<Runnable>()
    /**
     * Cached per-app badge switches, keyed "package|0" or "package|999" as in isBadgeEnabled.
     * start fills it, handleSwitchChange rebuilds it and release clears it.
     */
    private val switchStates = ConcurrentHashMap<String, Boolean>()
    /**
     * Used only by handleSwitchChange when a changed provider URI returns no rows. Whichever code
     * matches, the cache is reloaded in full afterwards.
     */
    private val uriMatcher: UriMatcher =
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI("com.android.systemui.desktopiconprovider", "desktopIcon", 1)
            addURI("com.android.systemui.desktopiconprovider", "desktopIcon", 2)
        }
    /**
     * Holds the "show_all_desktop_icon" setting, where 1 means on and -1 means not read yet.
     * release resets it to -1, so the next isAllAppsSwitchOn reads the setting again.
     */
    private var allAppsSwitchState: Int = -1
    private val bindCallbacks = CopyOnWriteArrayList<BindCallback>()
    /**
     * start sets it and release clears it, so each runs its setup or teardown once per cycle. A
     * second start before release returns at once.
     */
    @Volatile
    private var initialized = false

    /**
     * Non-null only between a successful bind and the next unbind or failure. Methods copy it into
     * a local before use because the handler thread can set it to null.
     */
    @JvmField
    var desktopIconService: DesktopIconService? = null
    /**
     * Declared before contentObserver because that observer passes this handler to its constructor
     * during field initialization. All bind, unbind and retry steps run as messages on this
     * handler's single thread.
     */
    private val handler: Handler = createHandler()

    override fun getHandler(): Handler {
        throw NullPointerException()
    }

    /**
     * Binding happens only when all auth checks pass. Any queued bind or delayed unbind is removed
     * first, so a pending unbind from scheduleUnbind cannot undo this bind.
     */
    override fun bindSystemUi() {
        if (AuthTipsManager.getInstance(context!!) != null && AuthTipsManager.aieEnabled && AuthTipsManager.isAuthEnabled()) {
            handler.removeMessages(1)
            handler.removeMessages(2)
            handler.sendEmptyMessage(1)
        } else {
            AppLog.warn(TAG, "bindSysUiProxy return, no Auth!")
        }
    }

    /**
     * The steps run in this order: bind, read the all-apps setting, watch it, load the per-app
     * cache, then watch the provider. Both registrations share one observer, and
     * handleSwitchChange tells them apart by URI.
     */
    override fun start() {
        DebugLog.logWithFlag("init old badge fetcher ", initialized, TAG)
        if (initialized) {
            return
        }
        initialized = true
        bindSystemUi()
        updateAllAppsSwitchState()
        context!!.contentResolver.registerContentObserver(
            Settings.System.getUriFor(
                "show_all_desktop_icon"
            ), true, contentObserver
        )
        switchStates.clear()
        switchStates.putAll(queryBadgeSwitches())

        // 监听系统角标开关变更
        val uri = Uri.parse("content://com.android.systemui.desktopiconprovider/desktopIcon")
        context!!.contentResolver.registerContentObserver(uri, true, contentObserver)
    }

    /**
     * Reads the setting lazily if start or release left it at -1. If the setting is absent,
     * updateAllAppsSwitchState stores 1, so this returns true.
     */
    override fun isAllAppsSwitchOn(): Boolean {
        // 应用间开关
        if (allAppsSwitchState == -1) updateAllAppsSwitchState()
        return allAppsSwitchState == 1
    }

    /**
     * uid 10123 gives 10123 / 100000 = 0, so the key is "pkg|0". uid 1010123 gives 10, so the key
     * is "pkg|999". A package with no cached row counts as enabled.
     */
    override fun isBadgeEnabled(uid: Int, pkgName: String): Boolean {
        // 应用内开关
        val key = pkgName + "|" + (if (uid / 100000 > 0) 999 else 0)
        return switchStates[key] ?: true
    }

    /**
     * Returns false while unbound; otherwise the bound service gives the answer.
     */
    override fun isBadgeShown(uid: Int, pkgName: String): Boolean {
        val iService: DesktopIconService? = desktopIconService
        return if (iService != null) {
            iService.queryBadgeShown(uid, pkgName)
        } else false
    }

    @Throws(RemoteException::class)
    override fun isBadgeOnService(uid: Int, pkgName: String): Boolean {
        val iService: DesktopIconService? = desktopIconService
        return if (iService != null) {
            iService.queryBadgeOn(uid, pkgName)
        } else false
    }

    /**
     * When bound, the change goes straight to the service. Otherwise it is queued for the
     * bind-success handler; this method does not start a bind itself.
     */
    override fun setBadgeSwitch(pkgName: String, uid: Int, enable: Boolean) {
        if (bindState == BIND_STATE_BIND_SUCCESS && desktopIconService != null) {
            DebugLog.logWithFlag("operate desktop switch ", enable, TAG)
            val iService: DesktopIconService? = desktopIconService
            iService!!.updateBadgeSwitch(uid, pkgName, enable)
        } else {
            DebugLog.logWithFlag("unHandleRequest switch ", enable, TAG)
            pendingRequests.add(PackageChangeTask(this, pkgName, uid, enable))
        }
    }

    /**
     * The unbind is delayed 3000 ms through scheduleUnbind, so a bindSystemUi inside that window
     * cancels it. The single unregister call removes the observer from both URIs that start
     * registered.
     */
    override fun release() {
        DebugLog.logWithFlag("release old badge fetcher ", initialized, TAG)
        if (!initialized) {
            return
        }
        initialized = false
        scheduleUnbind()
        allAppsSwitchState = -1
        context!!.contentResolver.unregisterContentObserver(contentObserver)
        switchStates.clear()
    }

    /**
     * Removes any queued bind or unbind so that only the latest request stands.
     */
    override fun scheduleUnbind() {
        handler.removeMessages(1)
        handler.removeMessages(2)
        handler.sendEmptyMessageDelayed(2, 3000L)
    }

    /**
     * bc is kept for notifyBindCallbacks, and a call made while connecting returns early. After
     * bindService reports true, a failure message is posted 3000 ms later, and the success handler
     * removes it. A connection that does not arrive within that time therefore takes the failure
     * path.
     */
    fun bindSystemUiService(bc: BridgeOnBindCallBack?) {
        if (bc != null && !bindCallbacks.contains(bc)) {
            bindCallbacks.add(bc)
        }
        if (bindState == BIND_STATE_CONNECTING) {
            AppLog.warn(TAG, "service is connecting,no need bind again!")
            return
        }
        if (desktopIconService == null) {
            AppLog.debug(TAG, "try to connect systemui service")
            val bindSystemUIIntent = Intent().apply {
                action = "com.vivo.systemuiplugin.action.BIND_SERVICE"
                setPackage("com.vivo.systemuiplugin")
            }
            try {
                val successBind = context?.bindService(bindSystemUIIntent, serviceConnection, Context.BIND_AUTO_CREATE)
                if (successBind == true) {
                    handler.sendEmptyMessageDelayed(MSG_WHAT_BIDE_FAIL, BIND_CHECK_DELAY_TIME.toLong())
                    bindState = BIND_STATE_CONNECTING
                    AppLog.debug(TAG, "bindService success!")
                }
            } catch (e: Exception) {
                AppLog.error(TAG, "connect systemui service error: $e")
            } finally {
                // Reached when bindService returned false, context was null or the call threw. The
                // state becomes failed and a retry is scheduled.
                if (bindState != BIND_STATE_CONNECTING) {
                    bindState = BIND_STATE_BIND_FAIL
                    scheduleRetryBind()
                }
            }
        }
    }

    /**
     * Only logs and empties the list, so each registered callback is dropped after one bind
     * outcome.
     */
    private fun notifyBindCallbacks(isBind: Boolean) {
        val bindNotifySet = bindCallbacks
        AppLog.debug(TAG, "notifyBindCallBack isBind:" + isBind + ", notifySize:" + bindNotifySet.size)
        if (bindNotifySet.size > 0) {
            bindNotifySet.clear()
        }
    }

    /**
     * Reads every provider row into a fresh map and never returns null. Any failure is logged, and
     * the result holds whatever rows were read before it, possibly none.
     */
    private fun queryBadgeSwitches(): LinkedHashMap<String, Boolean> {
        val statesMap = LinkedHashMap<String, Boolean>()
        try {
            val uri = Uri.parse("content://com.android.systemui.desktopiconprovider/desktopIcon")
            context!!.contentResolver.query(uri, arrayOf("uid", "pkg", "isOn"), null, null, null)
                ?.use { cursor ->
                    try {
                        while (cursor.moveToNext()) {
                            val uid =
                                cursor.getInt(cursor.getColumnIndexOrThrow("uid"))
                            val pkg = cursor.getString(cursor.getColumnIndexOrThrow("pkg"))
                            // Only the exact string "true" counts as on; null or any other text
                            // counts as off.
                            val isOn =
                                TextUtils.equals(
                                    "true",
                                    cursor.getString(cursor.getColumnIndexOrThrow("isOn"))
                                )
                            val isBig = uid / 100000 > 0
                            // Rows that map to the same key overwrite earlier ones, so the last
                            // value read is kept.
                            statesMap[pkg + "|" + (if (isBig) 999 else 0)] = isOn
                        }
                    } catch (t: Throwable) {
                        AppLog.errorWithCause(TAG, "error is:", t)
                    } finally {
                        try {
                            cursor.close()
                        } catch (t: Throwable) {
                            AppLog.errorWithCause(TAG, "error is ", t)
                        }
                    }
                }
        } catch (e: Exception) {
            AppLog.error(TAG, "queryAppsNotificationsSwitch error: " + e.message)
        }
        AppLog.debug(TAG, "queryAppsNotificationsSwitch, result = $statesMap")
        return statesMap
    }

    /**
     * Retries only from the failed state and only while retryCount is below 3. For example, the
     * first attempt fails at count 0, and the retries raise it to 1, 2 and 3. The fourth failure
     * finds 3 and stops, so there are at most three retries until a success or an unbind resets
     * the count.
     */
    fun scheduleRetryBind() {
        if (retryCount >= REBIND_COUNT) {
            AppLog.warn(TAG, "current retryConnectCount is max!")
            return
        }
        if (bindState != BIND_STATE_BIND_FAIL) {
            AppLog.warn(TAG, "service is connecting or has connected! connectState:$bindState")
            return
        }
        bindState = BIND_STATE_WAIT_RETRY_CONNECT
        AppLog.debug(TAG, "retryBindService start! current retryConnectCount:$retryCount")
        handler.removeMessages(MSG_WHAT_CONNECT_DELAY)
        handler.sendEmptyMessageDelayed(MSG_WHAT_CONNECT_DELAY, BIND_CHECK_DELAY_TIME.toLong())
    }

    /**
     * Falls back to 1 when the key is absent. On an exception the previous value, possibly -1,
     * stays.
     */
    protected fun updateAllAppsSwitchState() {
        try {
            this.allAppsSwitchState = Settings.System.getInt(context!!.contentResolver, "show_all_desktop_icon", 1)
        } catch (e: Exception) {
            DebugLog.logWithError("updateNotificationState error: ", e, TAG)
        }
    }

    private fun createHandler(): Handler {
        return object : Handler(
            HandlerThreadImpl.getInstance()
                .generateBusinessHandlerThread("com.vivo.appsuggestion.component", "appBridge").looper
        ) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_WHAT_BIND -> bindSystemUiService(msg.obj as? BridgeOnBindCallBack)
                    MSG_WHAT_UNBIND -> {
                        // The state and retry count are reset and a queued bind timeout or retry
                        // is dropped before unbinding, so neither binds again afterwards. The
                        // service reference is cleared even if unbindService throws.
                        removeMessages(MSG_WHAT_BIDE_FAIL)
                        removeMessages(MSG_WHAT_CONNECT_DELAY)
                        bindState = BIND_STATE_UNBIND
                        retryCount = 0
                        AppLog.debug(TAG, "unbind systemui service")
                        try {
                            context?.unbindService(serviceConnection)
                        } catch (t: Throwable) {
                            AppLog.error(TAG, "unBindSystemUiProxyStart error:$t")
                        }
                        desktopIconService = null
                    }
                    MSG_WHAT_BIND_SUCCESS -> {
                        // The binder comes from onServiceConnected through a message.
                        val binder = msg.obj as IBinder
                        removeMessages(MSG_WHAT_BIDE_FAIL)
                        // 同进程时直接使用本地接口, 否则包装为代理
                        val localInterface =
                            binder.queryLocalInterface("com.vivo.systemui.notification.deskicon.IDesktopIconService")
                        val service: DesktopIconService
                        if (localInterface != null && localInterface is DesktopIconService) {
                            service = localInterface
                        } else {
                            // The proxy forwards calls over the binder when no local
                            // implementation of the interface was returned.
                            val proxy = DesktopIconService.Stub.Proxy()
                            proxy.remote = binder
                            service = proxy
                        }
                        desktopIconService = service
                        AppLog.debug(TAG, "binded to systemui success")
                        bindState = BIND_STATE_BIND_SUCCESS
                        retryCount = 0
                        notifyBindCallbacks(true)
                        // switch changes made while unbound are sent now, in order
                        for (request in pendingRequests) {
                            request.run()
                        }
                        pendingRequests.clear()
                        AppLog.debug(TAG, "binded to systemui success")
                        DebugLog.logWithFlag(
                            "allAppsNotificationSwitchStateChange, isOpen = ", allAppsSwitchState == 1, TAG
                        )
                        // Listeners are told to refresh once the service is usable and the queued
                        // requests have run.
                        for (l in switchStateListeners) {
                            l!!.onRefresh()
                        }
                    }
                    // Reached on the bind timeout, on disconnection or when the binding dies. The
                    // service is unbound only if it was set; after a timeout it is still null, so
                    // only the state change, callbacks and retry are handled.
                    MSG_WHAT_BIDE_FAIL -> {
                        AppLog.warn(TAG, "onBindFailed!")
                        bindState = BIND_STATE_BIND_FAIL
                        try {
                            if (desktopIconService != null) {
                                desktopIconService = null
                                context?.unbindService(serviceConnection)
                            }
                        } catch (e: Exception) {
                            AppLog.error(TAG, "onBindFailed:$e")
                        } finally {
                            notifyBindCallbacks(false)
                            scheduleRetryBind()
                        }
                    }
                    // Counts the retry before binding again; passing null adds no callback.
                    MSG_WHAT_CONNECT_DELAY -> {
                        retryCount += 1
                        bindSystemUiService(null)
                    }
                }
            }
        }
    }

    /**
     * Android delivers these callbacks on the main thread. Each one forwards its work to the
     * handler, so state changes stay on one thread.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder?) {
            // A null binder is ignored, which leaves the 3000 ms failure check to fire.
            if (service == null) return
            val msg = Message.obtain()
            // 3 is MSG_WHAT_BIND_SUCCESS.
            msg.what = 3
            msg.obj = service
            handler.sendMessage(msg)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            AppLog.warn(TAG, "system ui service disconnected")
            handler.sendEmptyMessage(MSG_WHAT_BIDE_FAIL)
        }

        override fun onBindingDied(name: ComponentName) {
            AppLog.warn(TAG, "system ui service binding died")
            handler.sendEmptyMessage(MSG_WHAT_BIDE_FAIL)
        }
    }

    /**
     * Runs on the handler thread because the handler is passed to ContentObserver. A null URI is
     * skipped, and errors are logged.
     */
    private val contentObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, chageUri: Uri?) {
            super.onChange(selfChange, chageUri)
            if (chageUri != null) {
                try {
                    handleSwitchChange(this@AppBadgeFetcher, chageUri)
                } catch (e: Exception) {
                    DebugLog.logWithError("onBadgeSwitchSettingChange error: ", e, TAG)
                }
            }
        }
    }

    companion object {
        private const val TAG = "AppBadgeFetcherOld"
        private const val MSG_WHAT_BIND = 1
        private const val MSG_WHAT_UNBIND = 2
        private const val MSG_WHAT_BIND_SUCCESS = 3
        private const val MSG_WHAT_BIDE_FAIL = 4
        private const val MSG_WHAT_CONNECT_DELAY = 5
        private const val BIND_STATE_CONNECTING = 1
        private const val BIND_STATE_BIND_SUCCESS = 2
        private const val BIND_STATE_BIND_FAIL = 3
        private const val BIND_STATE_WAIT_RETRY_CONNECT = 4
        private const val BIND_STATE_UNBIND = 5
        private const val REBIND_COUNT = 3
        private const val BIND_CHECK_DELAY_TIME = 3000
        /**
         * These live in the companion, so every instance of this class shares the bind state and
         * retry count.
         */
        private var bindState = 0
        private var retryCount = 0
        /**
         * The setting URI is recognized by the key name in its text. For it, the setting is
         * re-read and every listener refreshes.
         */
        fun handleSwitchChange(appBadgeFetcher: AppBadgeFetcher, changeUri: Uri) {
            AppLog.debug(TAG, "onAppBridgeSwitchChange, changeUri = $changeUri")
            val uriPath = changeUri.toString()
            val isAllAppsSwitch = uriPath.contains("show_all_desktop_icon")
            val listeners = appBadgeFetcher.switchStateListeners
            if (isAllAppsSwitch) {
                appBadgeFetcher.updateAllAppsSwitchState()
                AppLog.debug(
                    TAG,
                    "allAppsNotificationSwitchStateChange, isOpen = " + (appBadgeFetcher.allAppsSwitchState == 1)
                )
                for (listener in listeners!!) {
                    listener!!.onRefresh()
                }
            } else {
                //如果是应用内部通知开关
                val cursor: Cursor? = appBadgeFetcher.context!!.contentResolver.query(changeUri, arrayOf("uid", "pkg", "isOn"), null, null, null)
                val oldSwitchStates: MutableMap<String, Boolean> = appBadgeFetcher.switchStates
                // Any other URI is queried, and whether rows come back decides between diffing and
                // a full reload.
                try {
                    // With rows present, the whole table is re-read and compared to the cache. A
                    // listener hears of a key only when its value is new or differs. Keys gone
                    // from the table are not reported here, but the cache is still replaced.
                    if (cursor != null && cursor.count > 0) {
                        AppLog.debug(TAG, "app notification switch state change")
                        val changedSwitchStates = appBadgeFetcher.queryBadgeSwitches()
                        for ((key, value) in changedSwitchStates) {
                            val oldSwitch = oldSwitchStates[key]
                            if (oldSwitch == null || oldSwitch != value) {
                                // The key "com.app|999" splits into package "com.app" and uid 999,
                                // so listeners receive 0 or 999 rather than the original uid.
                                val packageName = key.split("|")[0]
                                val uid = Integer.parseInt(key.split("|")[1])
                                for (listener in listeners!!) {
                                    listener!!.onSwitchStateChanged(packageName, uid, value)
                                }
                            }
                        }
                        oldSwitchStates.clear()
                        oldSwitchStates.putAll(changedSwitchStates)
                    } else {
                        // With no rows or no cursor, each match code only logs. The cache is then
                        // reloaded in full, and every listener refreshes instead of getting
                        // per-key changes.
                        val matchCode: Int = appBadgeFetcher.uriMatcher.match(changeUri)
                        when (matchCode) {
                            1 -> AppLog.debug(TAG, "remove on data")
                            2 -> {
                                AppLog.debug(TAG, "remove all data")
                                oldSwitchStates.clear()
                            }
                            else -> AppLog.debug(TAG, "other match case")
                        }
                        oldSwitchStates.clear()
                        oldSwitchStates.putAll(appBadgeFetcher.queryBadgeSwitches())
                        for (l in listeners!!) {
                            l!!.onRefresh()
                        }
                    }
                } catch (t: Throwable) {
                    AppLog.errorWithCause(TAG, "error is:", t)
                } finally {
                    try {
                        cursor?.close()
                    } catch (e: Exception) {
                        DebugLog.logWithError("close switch cursor error: ", e, TAG)
                    }
                }
            }
        }
    }
}
