/*
 * Answers badge and notification questions about apps by asking the system notification service.
 * Per-app answers are cached in two maps keyed by buildCacheKey, and the global badging setting is
 * kept in allAppsBadgeSwitchState. Each query fills its cache lazily on a miss. initialize
 * registers a receiver for per-app badge broadcasts and an observer for the global setting; these
 * push fresh values into the caches and notify switchStateListeners. release undoes the
 * registrations and empties the caches, with isInitialized guarding the pair. ReflectUtils
 * supplies the reflective supportBadge call.
 */
package com.vivo.suggestion.component.apprecommend.manager

import debug.DebugLog

import common.AppLog

import android.app.INotificationManager
import android.content.Context
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.ServiceManager
import android.provider.Settings

import java.util.concurrent.ConcurrentHashMap

class AppBadgeFetcherV36 : BadgeFetcher() {

    companion object {
        private const val TAG = "AppBadgeFetcherV36"

        /**
         * Collapses the user part of a uid to 0 or 999, so the key does not tell secondary users
         * apart. For example, uid 10123 gives "pkg|0", while uid 1010123 gives 1010123 / 100000 =
         * 10 > 0, hence "pkg|999".
         */
        fun buildCacheKey(uid: Int, pkg: String): String {
            // uids of secondary users start at 100000
            val isSystemUser = if (uid / 100000 > 0) 999 else 0
            return "$pkg|$isSystemUser"
        }
    }

    private val appNotificationSwitchCache: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()

    private val appBadgeSwitchCache: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()

    /**
     * -1 means not yet read; otherwise it holds the raw notification_badging setting value.
     */
    private var allAppsBadgeSwitchState = -1

    private val notificationManager: INotificationManager = INotificationManager.Stub.asInterface(
        ServiceManager.getService(Context.NOTIFICATION_SERVICE)
    )

    /**
     * Makes initialize and release idempotent, so a second initialize returns without registering
     * twice.
     */
    @Volatile
    private var isInitialized = false
    private val bridgeStateChangeReceiver = BridgeStateChangeReceiver(this)

    override fun isAllBadgeEnabled(): Boolean {
        // The setting is read on first use. An absent setting reads as 2, so only an explicit 0
        // counts as disabled.
        if (allAppsBadgeSwitchState == -1) {
            updateAllAppsBadgeSwitchState()
        }
        AppLog.d(TAG, "isAllBadgeEnabled, mAllAppsBadgeSwitchState = $allAppsBadgeSwitchState")
        return allAppsBadgeSwitchState != 0
    }

    override fun isAppBadgeSwitchOpen(uid: Int, pkg: String): Boolean {
        val key = buildCacheKey(uid, pkg)
        // On a miss the service is asked once. If that throws, nothing is stored, so the call
        // returns false and the next call asks again.
        if (!appBadgeSwitchCache.containsKey(key)) {
            updateAppBadgeSwitchState(uid, pkg)
        }
        val appSwitch = appBadgeSwitchCache.get(key) ?: false
        AppLog.d(TAG, "isAppBadgeSwitchOpen, pkg = $pkg uid = $uid, appSwitch = $appSwitch")
        return appSwitch
    }


    /**
     * Same lazy fill as isAppBadgeSwitchOpen, against the notification-enabled cache and with the
     * same false result when the lookup fails.
     */
    override fun isAppNotificationEnabled(uid: Int, pkg: String): Boolean {
        if (!appNotificationSwitchCache.containsKey(buildCacheKey(uid, pkg))) {
            updateAppNotificationSwitchState(uid, pkg)
        }
        return appNotificationSwitchCache.get(buildCacheKey(uid, pkg)) ?: false
    }

    override fun isAppSupportBadge(uid: Int, pkg: String): Boolean {
        val iNotificationManager = notificationManager
        return try {
            val managerClazz: String = iNotificationManager.javaClass.name
            val typeArrayOfClass = arrayOf<Class<*>>(String::class.java)
            // ReflectUtils returns null on any reflection failure. Casting null, or any
            // non-Boolean result, to Boolean throws, and the catch turns that into false.
            val supportBadge = ReflectUtils.invoke(
                managerClazz, iNotificationManager, "supportBadge",
                typeArrayOfClass, arrayOf(pkg)
            ) as Boolean
            AppLog.d(
                TAG,
                "isAppSupportBadge, pkg = $pkg uid = $uid support = $supportBadge"
            )
            supportBadge
        } catch (e: Exception) {
            AppLog.d(TAG, "supportBadge error: $e")
            false
        }
    }

    override fun setDesktopBadgeSwitch(pkg: String, uid: Int, isOpen: Boolean) {
        try {
            AppLog.d(TAG, "operateDesktopBadgeSwitch, pkg = $pkg, uid = $uid, isOpen = $isOpen")
            // Writes straight to the service without touching appBadgeSwitchCache; failures are
            // only logged.
            notificationManager.setShowBadge(pkg, uid, isOpen)
        } catch (e: Exception) {
            AppLog.d(TAG, "operateDesktopBadgeSwitch error: $e")
        }

    }

    override fun initialize() {
        DebugLog.w("init v36 badge fetcher ", isInitialized, TAG)
        if (isInitialized) {
            return
        }
        isInitialized = true
        try {
            // The flags overload of registerReceiver exists from API 33 (TIRAMISU); older releases
            // use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    bridgeStateChangeReceiver,
                    IntentFilter("android.app.action.APP_BADGE_STATE_CHANGE"),
                    Context.RECEIVER_EXPORTED
                )
            } else {
                context.registerReceiver(
                    bridgeStateChangeReceiver,
                    IntentFilter("android.app.action.APP_BADGE_STATE_CHANGE")
                )
            }
            // notifyForDescendants is true, so changes below this settings URI also reach
            // badgingObserver.
            context.contentResolver.registerContentObserver(
                Settings.Secure.getUriFor("notification_badging"),
                true,
                badgingObserver
            )
            AppLog.d(TAG, "init AppBadgeFetcherV36")
        } catch (ex: Exception) {
            AppLog.d(TAG, "init AppBadgeFetcherV36 error: $ex")
        }
    }

    override fun release() {
        DebugLog.w("release v36 badge fetcher ", isInitialized, TAG)
        if (!isInitialized){
            return
        }
        isInitialized = false
        try {
            // If unregistering throws, the remaining steps are skipped and the caches keep their
            // entries, even though isInitialized is already false.
            context.unregisterReceiver(bridgeStateChangeReceiver)
            context.contentResolver.unregisterContentObserver(badgingObserver)
            appBadgeSwitchCache.clear()
            appNotificationSwitchCache.clear()
            allAppsBadgeSwitchState = -1
            AppLog.d(TAG, "release AppBadgeFetcherV36")
        } catch (ex: Exception) {
            AppLog.d(TAG, "release AppBadgeFetcherV36 error: $ex")
        }
    }

    private val badgingObserver: ContentObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            // The global value is re-read before the listeners run, so their onRefresh sees the
            // new state; callbacks arrive through handler.
            updateAllAppsBadgeSwitchState()
            switchStateListeners.forEach {
                it.onRefresh()
            }
        }
    }

    fun updateAllAppsBadgeSwitchState() {
        // The default of 2 applies when the setting is absent and counts as enabled in
        // isAllBadgeEnabled.
        allAppsBadgeSwitchState = Settings.Secure.getInt(
            context.contentResolver,
            "notification_badging",
            2
        )
        AppLog.d(
            TAG,
            "updateAllAppsBadgeSwitchState, mAllAppsBadgeSwitchState = $allAppsBadgeSwitchState"
        )
    }

    /**
     * Called lazily by isAppBadgeSwitchOpen and eagerly by the badge-change receiver; it
     * overwrites any cached value.
     */
    fun updateAppBadgeSwitchState(uid: Int, pkg: String) {
        try {
            val pkgBadgeEnable =
                notificationManager.canShowBadge(pkg, uid)
            AppLog.d(TAG, "updateAppBadgeSwitchState, pkg = $pkg, uid = $uid, switch = $pkgBadgeEnable")
            appBadgeSwitchCache[buildCacheKey(uid, pkg)] =  pkgBadgeEnable
        } catch (e: Exception) {
            AppLog.d(TAG, "updateAppBadgeSwitchState error: $e")
        }
    }

    fun updateAppNotificationSwitchState(uid: Int, pkg: String) {
        try {
            val notifyOpen = notificationManager.areNotificationsEnabledForPackage(pkg, uid)
            AppLog.d(TAG, "updateAppNotificationSwitchState, pkg = $pkg, uid = $uid, switch = $notifyOpen")
            appNotificationSwitchCache[buildCacheKey(uid, pkg)] =  notifyOpen
        } catch (e: Exception) {
            DebugLog.v("updateAppNotificationSwitchState error: ", e, TAG)
        }
    }

}

/**
 * Calls a method by name through reflection, forcing it accessible. Any exception is logged and
 * returned as null, so callers cannot tell a failure from a method that returns null.
 */
object ReflectUtils {
    fun invoke(
        className: String?, instance: Any?, functionName: String,
        paramTypes: Array<Class<*>>, paramValues: Array<Any>
    ): Any? {
        var result: Any? = null
        try {
            val clazz = Class.forName(className)
            // getDeclaredMethod searches only the class named by className, not its superclasses.
            val method = clazz.getDeclaredMethod(functionName, *paramTypes)
            method.isAccessible = true
            result = method.invoke(instance, *paramValues)
        } catch (exception: Exception) {
            AppLog.i("ReflectUtils", "invoke error", exception)
        }
        return result
    }

}
