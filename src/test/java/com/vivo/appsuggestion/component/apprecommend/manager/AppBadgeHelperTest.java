/*
 * Uses LauncherWithPeers to set up suggested apps, the SystemUI desktop-icon side, and a
 * notification-count provider when its first argument is true. Tests post counts, add a widget and
 * run the bus until the condition the assertions check holds. They cover badges with a 99+ cap,
 * removal at zero, the long-press badge switch, a switch set before binding, the global
 * show_all_desktop_icon setting, bind retries after removal, quick apps left out of counts, and a
 * missing provider. switchOf reads the DesktopIconProvider rows back.
 */
package com.vivo.appsuggestion.component.apprecommend.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import app.badge.LauncherWithPeers;

import com.vivo.appsuggestion.R;
import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfo;
import com.vivo.systemuiplugin.DesktopIconProvider;
import com.vivo.systemuiplugin.DesktopIconStandInService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Map;

/**
 * Unread counts of the notification-count provider show as badges on the suggested apps and
 * follow its broadcast; the badge switch of the long-press menu reaches SystemUI's desktop-icon
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBadgeHelperTest {
    /**
     * Five suggested packages; the last test reads the badges of card slots 0 to 3.
     */
    private static final String[] APPS = {"app.alpha", "app.bravo", "app.charlie", "app.delta", "app.echo"};
    private LauncherWithPeers launcher;

    @After
    public void removeWidget() throws InterruptedException {
        if (launcher != null) {
            // Removing here means no widget from one test is still running in the next, even when
            // a test fails.
            launcher.remove();
        }
    }

    @Test
    public void countsShowAsBadgesAndFollowTheBroadcast() throws Exception {
        launcher = new LauncherWithPeers(true, APPS);
        // Counts are posted before add, so they already exist when the widget first loads. The
        // second argument becomes the part after | in queryNotificationNums keys, and true marks a
        // quick app.
        launcher.postCount("app.bravo", 0, 3, false);
        launcher.add("app.alpha");
        launcher.bus.runUntil(() -> "3".equals(launcher.badgeOf("app.bravo")));

        assertEquals("3", launcher.badgeOf("app.bravo"));
        assertNull(launcher.badgeOf("app.charlie"));

        launcher.postCount("app.delta", 0, 120, false);
        launcher.postCount("app.bravo", 0, 0, false);
        launcher.bus.runUntil(() -> launcher.badgeOf("app.delta") != null && launcher.badgeOf("app.bravo") == null);

        // A count of 120 shows as 99+.
        assertEquals("99+", launcher.badgeOf("app.delta"));
        // A count of 0 removes the badge rather than showing 0.
        assertNull(launcher.badgeOf("app.bravo"));
    }

    @Test
    public void badgeSwitchOfTheLongPressMenuReachesSystemUi() throws Exception {
        launcher = new LauncherWithPeers(true, APPS);
        launcher.postCount("app.bravo", 0, 2, false);
        launcher.add("app.alpha");
        launcher.bus.runUntil(() -> launcher.badgeOf("app.bravo") != null);

        // long press on the icon: the launcher asks for the menu, which offers "close badge" (7)
        android.view.View icon = launcher.cardOf("app.bravo").findViewById(R.id.app_recommend_item_icon);
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent; the menu data is then read from the launcher root.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        String menu = new JSONObject(launcher.root.getWidgetDeepShortcutsData()).getString("shortcut");
        assertTrue(menu, menu.contains("\"id\":\"7\""));
        Bundle choice = new Bundle();
        choice.putString("id", "7");
        // The chosen id 7 goes back through onWidgetStateChange; the provider row for app.bravo
        // must end as false, with its badge gone.
        launcher.root.onWidgetStateChange(700, choice);
        launcher.bus.runUntil(() -> launcher.badgeOf("app.bravo") == null);

        assertEquals("false", switchOf("app.bravo"));
        assertNull(launcher.badgeOf("app.bravo"));
    }

    @Test
    public void switchChangedWhileUnboundIsSentOnceBound() throws Exception {
        launcher = new LauncherWithPeers(true, APPS);
        ItemInfo bravo = new ItemInfo();
        bravo.setPackageName("app.bravo");
        // Set before any binding: switchOf finds no row yet. After add, the value must reach the
        // provider while app.charlie's badge shows as usual.
        AppBadgeHelper.setSwitchState(bravo, false);
        assertNull(switchOf("app.bravo"));

        launcher.postCount("app.bravo", 0, 4, false);
        launcher.postCount("app.charlie", 0, 1, false);
        launcher.add("app.alpha");
        launcher.bus.runUntil(() -> launcher.badgeOf("app.charlie") != null && "false".equals(switchOf("app.bravo")));

        assertEquals("false", switchOf("app.bravo"));
        assertNull(launcher.badgeOf("app.bravo"));
        assertEquals("1", launcher.badgeOf("app.charlie"));
    }

    @Test
    public void allBadgesSwitchedOffHidesEveryBadge() throws Exception {
        launcher = new LauncherWithPeers(true, APPS);
        launcher.postCount("app.bravo", 0, 2, false);
        launcher.add("app.alpha");
        launcher.bus.runUntil(() -> launcher.badgeOf("app.bravo") != null);

        Settings.System.putInt(launcher.bus.context.getContentResolver(), "show_all_desktop_icon", 0);
        // The change is notified by hand so observers of that setting learn of the new 0.
        launcher.bus.context.getContentResolver().notifyChange(Settings.System.getUriFor("show_all_desktop_icon"), null);
        launcher.bus.runUntil(() -> launcher.badgeOf("app.bravo") == null);

        assertNull(launcher.badgeOf("app.bravo"));
    }

    @Test
    public void removedWidgetStopsRetryingTheSystemUiBind() throws Exception {
        launcher = new LauncherWithPeers(true, APPS);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Every bind for this action fails.
        app.declareActionUnbindable(DesktopIconStandInService.ACTION_BIND);
        // as on a device: unbinding does not report a disconnect
        app.setUnbindServiceCallsOnServiceDisconnected(false);
        launcher.add("app.alpha");
        launcher.remove();
        // The connections recorded at removal; ten more seconds of bus time must add none.
        int attempts = app.getBoundServiceConnections().size();
        launcher.bus.run(10000);

        assertEquals(attempts, app.getBoundServiceConnections().size());
    }

    @Test
    public void quickAppsAreNotCounted() throws Exception {
        launcher = new LauncherWithPeers(true);
        launcher.postCount("app.alpha", 0, 2, false);
        launcher.postCount("app.quick", 0, 7, true);
        // The same package under 10 is a separate entry, app.alpha|10, while the quick app is left
        // out, leaving two entries.
        launcher.postCount("app.alpha", 10, 5, false);
        Map<String, Integer> counts = AppBadgeHelper.queryNotificationNums();

        assertEquals(2, counts.size());
        assertEquals(Integer.valueOf(2), counts.get("app.alpha|0"));
        assertEquals(Integer.valueOf(5), counts.get("app.alpha|10"));
    }

    @Test
    public void withoutTheCountProviderNoAppHasABadge() throws Exception {
        launcher = new LauncherWithPeers(false, APPS);
        launcher.add("app.alpha");
        launcher.bus.run(1000);

        assertTrue(AppBadgeHelper.queryNotificationNums().isEmpty());
        // Four card slots are checked, and none may carry a badge.
        for (int slot = 0; slot < 4; slot++) {
            assertNull(launcher.badgeOf(launcher.card(slot).getData().getItemInfo().getPackageName()));
        }
    }

    private String switchOf(String pkg) {
        // try-with-resources closes the cursor on every path out, including the early return.
        try (Cursor cursor = launcher.bus.context.getContentResolver().query(DesktopIconProvider.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Column 1 holds the package and column 2 its switch value; null comes back when
                // no row matches.
                if (pkg.equals(cursor.getString(1))) {
                    return cursor.getString(2);
                }
            }
        }
        return null;
    }
}
