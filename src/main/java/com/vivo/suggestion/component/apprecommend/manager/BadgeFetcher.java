package com.vivo.suggestion.component.apprecommend.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import common.AppContextHolder;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Reads and changes the per-app badge switches of the desktop. Two sources implement it: the
 * SystemUI desktop-icon service (AppBadgeFetcher, older systems) and the notification manager
 * (AppBadgeFetcherV36). Each source implements one name of a pair (isBadgeEnabled /
 * isAppBadgeSwitchOpen, isBadgeShown / isAppNotificationEnabled, isBadgeOnService /
 * isAppSupportBadge, setBadgeSwitch / setDesktopBadgeSwitch, bindSystemUi + start / initialize);
 * the other name of the pair answers through it. Switch changes go to switchStateListeners.
 */
public abstract class BadgeFetcher {
    public final Context context = AppContextHolder.appContext;
    /** Whether this product shows desktop badges at all: the global badge switch is readable. */
    public final Lazy<Boolean> productSupport = LazyKt.lazy(() -> isAllBadgeEnabled() || isAllAppsSwitchOn());
    public final List<SwitchListener> switchStateListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface SwitchListener {
        /** One app's badge switch changed for a user (0, or 999 for the clone user). */
        void onSwitchStateChanged(String pkg, int userId, boolean isOpen);

        /** Switches changed in bulk (global switch, service bound): read everything again. */
        void onRefresh();
    }

    public Handler getHandler() {
        return handler;
    }

    public void bindSystemUi() {
    }

    public void start() {
    }

    /** Binds and starts observing; for the notification-manager source it registers its receivers. */
    public void initialize() {
        bindSystemUi();
        start();
    }

    public final void init() {
        initialize();
    }

    public void release() {
    }

    public void scheduleUnbind() {
    }

    /** After release: drop the connection to the badge source. */
    public final void reset() {
        scheduleUnbind();
    }

    /** Asks every switch listener to read the badges again. */
    public final void refresh() {
        for (SwitchListener listener : switchStateListeners) {
            listener.onRefresh();
        }
    }

    public boolean isAllAppsSwitchOn() {
        return false;
    }

    public boolean isAllBadgeEnabled() {
        return isAllAppsSwitchOn();
    }

    public final boolean isAllBadgeSupported() {
        return isAllBadgeEnabled();
    }

    public boolean isBadgeEnabled(int uid, String pkg) {
        return isAppBadgeSwitchOpen(uid, pkg);
    }

    public boolean isAppBadgeSwitchOpen(int uid, String pkg) {
        return isBadgeEnabled(uid, pkg);
    }

    public boolean isBadgeShown(int uid, String pkg) {
        return isAppNotificationEnabled(uid, pkg);
    }

    public boolean isAppNotificationEnabled(int uid, String pkg) {
        return isBadgeShown(uid, pkg);
    }

    public boolean isBadgeOnService(int uid, String pkg) throws android.os.RemoteException {
        return isAppSupportBadge(uid, pkg);
    }

    public boolean isAppSupportBadge(int uid, String pkg) {
        try {
            return isBadgeOnService(uid, pkg);
        } catch (android.os.RemoteException e) {
            return false;
        }
    }

    /** Badges are on for all apps, the app can show a badge and its switch is on. */
    public final boolean isAppBadgeEnabled(int uid, String pkg) {
        return isAllBadgeEnabled() && isAppSupportBadge(uid, pkg) && isAppBadgeSwitchOpen(uid, pkg);
    }

    /** Whether the app's badge can be queried at all (the source supports it for this app). */
    public final boolean canQueryBadge(int uid, String pkg) {
        return isAppSupportBadge(uid, pkg);
    }

    public void setBadgeSwitch(String pkg, int uid, boolean enable) {
        setDesktopBadgeSwitch(pkg, uid, enable);
    }

    public void setDesktopBadgeSwitch(String pkg, int uid, boolean isOpen) {
        setBadgeSwitch(pkg, uid, isOpen);
    }
}
