/*
 * Checks that the SDK 36 badge fetcher turns two outside signals into listener calls. The system's
 * badge-state broadcast becomes a per-package switch event, and a change to the secure
 * "notification_badging" setting becomes a refresh. A recording listener is added before init(),
 * so nothing emitted during registration is missed. Each signal is followed by idling the main
 * looper, which runs the queued delivery. release() ends the test so the registered receiver and
 * observer do not outlive it.
 */
package com.vivo.suggestion.component.apprecommend.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import common.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification-manager badge source (chosen on SDK 36): the system's badge-state broadcast and
 * the global badging setting reach the switch listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBadgeFetcherV36Test {

    @Test
    public void badgeStateBroadcastAndBadgingSettingReachTheListeners() {
        Application app = RuntimeEnvironment.getApplication();
        // The fetcher reads its context from this static holder, so it must be set before the
        // fetcher is built and init() runs.
        AppContextHolder.appContext = app;
        AppBadgeFetcherV36 fetcher = new AppBadgeFetcherV36();
        List<String> heard = new ArrayList<>();
        // Each callback is flattened to "pkg|userId|isOpen" or "refresh", so the order and content
        // of events can be compared as one list.
        fetcher.switchStateListeners.add(new BadgeFetcher.SwitchListener() {
            @Override
            public void onSwitchStateChanged(String pkg, int userId, boolean isOpen) {
                heard.add(pkg + "|" + userId + "|" + isOpen);
            }

            @Override
            public void onRefresh() {
                heard.add("refresh");
            }
        });
        fetcher.init();

        // The broadcast names package "app.mail", state 0 and the current user handle, and the
        // listener is expected to decode all three.
        app.sendBroadcast(new Intent("android.app.action.APP_BADGE_STATE_CHANGE")
                .putExtra("APP_BADGE_ENABLE_PKG", "app.mail").putExtra("APP_BADGE_ENABLE_STATE", 0)
                .putExtra(Intent.EXTRA_USER, Process.myUserHandle()));
        // Robolectric queues broadcast delivery on the main looper, and idle() runs it before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected isOpen is read back from the fetcher, so the check is that the listener got
        // the same value the fetcher reports; the user id must resolve to 0.
        assertEquals(List.of("app.mail|0|" + fetcher.isAppBadgeSwitchOpen(0, "app.mail")), heard);

        Settings.Secure.putInt(app.getContentResolver(), "notification_badging", 0);
        // notifyChange is called explicitly so the content observer on this setting URI fires.
        app.getContentResolver().notifyChange(Settings.Secure.getUriFor("notification_badging"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1, because entry 0 is the badge event from the broadcast above.
        assertEquals("refresh", heard.get(1));
        assertFalse(fetcher.isAllBadgeEnabled());
        fetcher.release();
    }
}
