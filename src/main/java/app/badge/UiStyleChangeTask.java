package app.badge;

import common.AppLog;

import util.NightModeUtils;

import checks.NullChecks;

import app.vibrancy.BitmapCache;

import debug.DebugLog;

import com.vivo.appsuggestion.component.apprecommend.manager.AppBadgeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * taskType selects the action: 0 refreshes badge counts, 1 and 2 stop and start listening, 3 to 5
 * relay icon style, icon color and night mode changes, and any other value relays navigation bar
 * changes.
 */
public final class UiStyleChangeTask implements Runnable {
    public final int taskType;

    public UiStyleChangeTask(int i) {
        this.taskType = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.taskType;
        switch (i) {
            case 0:
                ConcurrentHashMap concurrentHashMap = AppBadgeHelper.msgNumMap;
                // Cleared before the refill, so counts for packages that are no longer reported do
                // not survive.
                concurrentHashMap.clear();
                AppBadgeHelper appBadgeHelper = AppBadgeHelper.INSTANCE;
                concurrentHashMap.putAll(AppBadgeHelper.queryNotificationNums());
                CopyOnWriteArrayList<AppBadgeHelper.AppBadgeChangeListener> pendingListeners = AppBadgeHelper.pendingListeners;
                // A CopyOnWriteArrayList iterates over a snapshot, so this loop is unaffected by
                // concurrent changes. The clear that follows empties the live list.
                for (AppBadgeHelper.AppBadgeChangeListener appBadgeChangeListener : pendingListeners) {
                    NullChecks.checkNotNull(appBadgeChangeListener);
                    AppBadgeHelper.refreshListenerBadges(appBadgeChangeListener);
                }
                pendingListeners.clear();
                return;
            case 1:
                UiStyleManager.stopListen();
                return;
            case 2:
                UiStyleManager.startListen();
                return;
            case 3:
                int i2 = UiStyleManager.IconStyleObserver.state;
                Iterator it = UiStyleManager.listeners.iterator();
                while (it.hasNext()) {
                    UiStyleManager.UiStyleListener uiStyleListener = (UiStyleManager.UiStyleListener) it.next();
                    // Each listener has its own try block, so a failing listener does not stop the
                    // rest.
                    try {
                        uiStyleListener.onIconStyleChange();
                        // Cached bitmaps drawn in the old style are dropped after every successful
                        // listener call, but not after a failed one.
                        BitmapCache.cache.clear();
                    } catch (Exception e) {
                        DebugLog.v("onIconChange error: ", e, "UiStyleManager");
                    }
                }
                return;
            case 4:
                int i4 = UiStyleManager.IconColorObserver.state;
                // The cast requires listeners to be an ArrayList; any other list type throws
                // ClassCastException.
                for (UiStyleManager.UiStyleListener uiStyleListener2 : (ArrayList<UiStyleManager.UiStyleListener>) UiStyleManager.listeners) {
                    try {
                        uiStyleListener2.onIconColorChange();
                        BitmapCache.cache.clear();
                    } catch (Exception e2) {
                        DebugLog.v("onIconColorChange error: ", e2, "UiStyleManager");
                    }
                }
                return;
            case 5:
                int i5 = UiStyleManager.NightModeObserver.state;
                for (UiStyleManager.UiStyleListener uiStyleListener3 : (ArrayList<UiStyleManager.UiStyleListener>) UiStyleManager.listeners) {
                    AppLog.d("UiStyleManager", "onNightModeChange:" + uiStyleListener3);
                    try {
                        // Night mode and its style are read again for each listener rather than
                        // once per change.
                        uiStyleListener3.onNightModeChange(NightModeUtils.isNightMode(UiStyleManager.context), NightModeUtils.getNightModeStyle(UiStyleManager.context));
                        BitmapCache.cache.clear();
                    } catch (Exception e3) {
                        DebugLog.v("onNightModeChange error: ", e3, "UiStyleManager");
                    }
                }
                return;
            default:
                int i3 = UiStyleManager.NavigationBarObserver.zero;
                ArrayList arrayList = (ArrayList) UiStyleManager.listeners;
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    UiStyleManager.UiStyleListener uiStyleListener4 = (UiStyleManager.UiStyleListener) it2.next();
                    try {
                        uiStyleListener4.onNavigationBarChange();
                    } catch (Throwable e4) {
                        AppLog.i("UiStyleManager", "on navigationBar err:", e4);
                    }
                }
                return;
        }
    }
}
