package com.vivo.suggestion.component.apprecommend.manager

import debug.DebugLog

import common.AppLog

import util.IconExtractor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.UserHandle
import android.text.TextUtils

/**
 * onReceive only posts. The lookups and binder calls run later on outer.handler.
 */
class BridgeStateChangeReceiver(private val outer: AppBadgeFetcherV36) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        outer.handler.post { handleBadgeStateChange(intent, outer) }
    }

    companion object {
        private const val TAG = "AppBadgeFetcherV36"

        private fun handleBadgeStateChange(intent: Intent, outer: AppBadgeFetcherV36) {
            // The action is checked again here, so other intents reaching this receiver do
            // nothing.
            if (TextUtils.equals(
                    "android.app.action.APP_BADGE_STATE_CHANGE",
                    intent.action
                )
            ) {
                try {
                    // A missing package becomes "". The state value is only logged; the caches are
                    // re-read from the service.
                    val pkgName = intent.getStringExtra("APP_BADGE_ENABLE_PKG") ?: ""
                    val value = intent.getIntExtra("APP_BADGE_ENABLE_STATE", -1)
                    val extra: UserHandle? = IconExtractor.getUserHandle(intent) as UserHandle?
                    val uid = try {
                        val appInfo = outer.context.packageManager.getApplicationInfoAsUser(
                            pkgName, 0, extra
                        )
                        appInfo.uid
                    } catch (e: Exception) {
                        AppLog.d(TAG, "get uid error: $e")
                        // If the uid lookup fails, 0 is used, so the update lands under the
                        // "pkg|0" key.
                        0
                    }
                    AppLog.d(
                        TAG,
                        "onReceive app badge switch change, pkg = $pkgName, value = $value, uid = $uid"
                    )
                    // Both caches are refreshed before listeners run, so isBadgeEnabled reads the
                    // new state.
                    outer.updateAppNotificationSwitchState(uid, pkgName)
                    outer.updateAppBadgeSwitchState(uid, pkgName)
                    // This uses the same bucketing as buildCacheKey. Listeners get 999 or 0, never
                    // the real uid; for example, uid 1010123 gives 999.
                    val isSystemUser = uid / 100000 > 0
                    val currentUid = if (isSystemUser) {
                        999
                    } else {
                        0
                    }
                    val listeners = outer.switchListeners
                    for (listener in listeners) {
                        listener.onBadgeChanged(pkgName, currentUid, outer.isBadgeEnabled(uid, pkgName))
                    }
                } catch (e: Exception) {
                    DebugLog.v("onReceive app badge switch change, update error: ", e, TAG)
                }
            }
        }
    }
}
