/*
 * Drives the suggestion widget through WidgetOnHost and its AssistantBus. Each test builds a host
 * with a set of launchable apps and the apps already on the widget's screen. It then adds the
 * widget, which sets the id and then sends state 91. Next it runs the bus until the grid or the
 * exception view appears. Finally it checks the four cards, the exception view, CombWdManager's
 * kept state and the reports the bus server received. Several checks read singletons that outlive
 * one test, so WidgetOnHost clears some of them and one test resets
 * SuggestionWidgetUtils.userManager in a finally block.
 */
package com.vivo.appsuggestion.component.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.UserManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import app.badge.UiStyleManager;
import com.vivo.appsuggestion.R;
import com.vivo.appsuggestion.component.apprecommend.manager.AppBadgeHelper;
import com.vivo.appsuggestion.component.remote.ResponseDTO;
import com.vivo.appsuggestion.component.uimanager.impl.CombWdManager;
import com.vivo.appsuggestion.component.widget.utils.SuggestionWidgetUtils;

import helper.WidgetLifeCycleHelper;
import prefs.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Widget N added by the host asks the assistant for the apps of its screen and shows four;
 * no answer or an empty one shows the exception view. Tapping an app launches it and reports
 * the click.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionGridTest {
    /**
     * Six launchable packages, so two can be on screen and four are still left to fill the four
     * slots.
     */
    private static final String[] APPS = {"app.alpha", "app.bravo", "app.charlie", "app.delta", "app.echo", "app.foxtrot"};

    @Test
    public void addedWidgetShowsFourAppsNotOnItsScreen() throws Exception {
        // Alpha and charlie sit on the widget's screen, so the four left in order are bravo,
        // delta, echo and foxtrot, the list asserted below.
        WidgetOnHost w = new WidgetOnHost(APPS, "app.alpha", "app.charlie");
        w.add();
        w.waitForGrid();

        assertEquals(Arrays.asList("app.bravo", "app.delta", "app.echo", "app.foxtrot"), w.shownPackages());
        for (AppItemView card : w.cards()) {
            assertEquals(View.VISIBLE, card.getVisibility());
            assertNotNull(card.getClickView().getContentDescription());
        }
        // the shown list is kept for the widget
        assertEquals(4, CombWdManager.getInstance().getCurrentBeans(WidgetOnHost.WIDGET).size());
        // A filled grid means no ExceptionView was added to the grid's first child.
        assertNull(w.exceptionView());
    }

    @Test
    public void noAnswerShowsTheExceptionView() throws Exception {
        WidgetOnHost w = new WidgetOnHost(APPS);
        // Stopping the server before add() leaves the widget's request without an answer.
        w.bus.server.stop();
        w.add();
        // Waits for the exception view rather than the grid, since no card will ever be filled
        // here.
        w.bus.runUntil(() -> w.exceptionView() != null);

        assertEquals(View.VISIBLE, w.exceptionView().getVisibility());
        for (AppItemView card : w.cards()) {
            assertEquals(View.GONE, card.getVisibility());
        }
        // the failed id is remembered, so a cached start shows the exception view again
        assertTrue(CombWdManager.getInstance().impl.unusedList.contains(String.valueOf(WidgetOnHost.WIDGET)));
    }

    @Test
    public void noAnswerWithinAnHourOfSetupShowsTheDefaultAppsOnce() throws Exception {
        // Marks setup as completed just now, so the unanswered request falls within the hour the
        // test name refers to; without this line the previous test's outcome is expected.
        Settings.Global.putLong(RuntimeEnvironment.getApplication().getContentResolver(),
                "vivo_aie_setup_wizard_completed_time", System.currentTimeMillis());
        WidgetOnHost w = new WidgetOnHost(APPS);
        w.bus.server.stop();
        w.add();
        w.waitForGrid();

        // None of these packages is in APPS, so they come from the widget's default list, not from
        // the bus.
        assertEquals(Arrays.asList("com.vivo.easyshare", "com.vivo.weather", "com.vivo.Tips", "com.iqoo.secure"),
                w.shownPackages());
        assertNull(w.exceptionView());
        // The preference flag records that the defaults were used, which is what limits them to
        // once.
        assertEquals(Boolean.TRUE, PreferenceUtils.get(RuntimeEnvironment.getApplication(), "has_set_default_data", false));

        // once only: the next unanswered request of an empty widget shows the exception view
        CombWdManager.getInstance().impl.widgetItemMap.clear();
        // A response with code -1001 on the app-suggest action and no data, fed straight into the
        // root view as if the assistant had sent it.
        ResponseDTO.Builder<Object, Object> timeout = new ResponseDTO.Builder<>();
        timeout.code = -1001;
        timeout.action = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_REQUEST";
        w.root.onResponse(new ResponseDTO<>(timeout));
        // Runs the bus for 300 so the response is handled before the check.
        w.bus.run(300);
        assertNotNull(w.exceptionView());
    }

    @Test
    public void lateTimeoutKeepsTheAppsShown() throws Exception {
        // Only alpha is on screen, so five apps remain and the grid shows the first four: bravo,
        // charlie, delta, echo.
        WidgetOnHost w = new WidgetOnHost(APPS, "app.alpha");
        w.add();
        w.waitForGrid();

        // The same -1001 response as in the previous test, but it arrives after the grid is
        // filled.
        ResponseDTO.Builder<Object, Object> timeout = new ResponseDTO.Builder<>();
        timeout.code = -1001;
        timeout.action = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_REQUEST";
        w.root.onResponse(new ResponseDTO<>(timeout));
        w.bus.run(300);

        // The grid already holds items, so the failure must not replace them with the exception
        // view.
        assertNull(w.exceptionView());
        assertEquals(Arrays.asList("app.bravo", "app.charlie", "app.delta", "app.echo"), w.shownPackages());
    }

    @Test
    public void launcherWidgetOfALockedUserIsReleasedWhenRemoved() throws Exception {
        WidgetOnHost w = new WidgetOnHost(APPS);
        // The fixture's own root view is detached; this test inflates a second root under a
        // different context instead.
        w.host.removeView(w.root);
        // the badge source that earlier tests' widgets left started belongs to their application
        AppBadgeHelper.enabled = false;
        // the launcher inflates the widget while the user is still locked after boot
        UserManager users = RuntimeEnvironment.getApplication().getSystemService(UserManager.class);
        // The shadowed UserManager reports the user as locked, and the widget code is handed that
        // instance; the finally block sets it back to null so later tests do not see a locked
        // user.
        shadowOf(users).setUserUnlocked(false);
        SuggestionWidgetUtils.userManager = users;
        // Wraps the host's context so that its application context reports the package
        // com.bbk.launcher2, making the widget see itself as running inside the launcher.
        Context launcher = new ContextWrapper(w.host.getContext()) {
            @Override
            public Context getApplicationContext() {
                return new ContextWrapper(RuntimeEnvironment.getApplication()) {
                    @Override
                    public String getPackageName() {
                        return "com.bbk.launcher2";
                    }
                };
            }
        };
        try {
            // cloneInContext makes the inflater pass the wrapped launcher context to the new
            // views.
            AppSuggestionRootView root = (AppSuggestionRootView) LayoutInflater.from(launcher).cloneInContext(launcher)
                    .inflate(R.layout.app_suggestion_widget_layout, w.host, false);
            w.host.addView(root);
            root.updateWidgetId(WidgetOnHost.WIDGET);
            // Idling the main looper lets the widget finish registering after its id is set,
            // before the lifecycle list is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(WidgetLifeCycleHelper.widgets.contains(root));

            // Removal from the host is the only step between the two sets of checks, so detaching
            // alone must drop the widget from the lifecycle list and the style listeners.
            w.host.removeView(root);

            assertFalse(WidgetLifeCycleHelper.widgets.contains(root));
            assertFalse(UiStyleManager.INSTANCE.getListeners().contains(root));
            // The badge flag, turned off above, must still be off after the removal.
            assertFalse(AppBadgeHelper.enabled);
        } finally {
            SuggestionWidgetUtils.userManager = null;
        }
    }

    @Test
    public void answerWithoutAppsShowsTheExceptionView() throws Exception {
        // every launchable app is already on the widget's screen
        WidgetOnHost w = new WidgetOnHost(APPS, APPS);
        w.add();
        w.bus.runUntil(() -> w.exceptionView() != null);

        assertEquals(View.VISIBLE, w.exceptionView().getVisibility());
        // Every slot stays empty, so shownPackages reports null four times.
        assertEquals(Arrays.asList(null, null, null, null), w.shownPackages());
    }

    @Test
    public void tappingAnAppLaunchesItAndReportsTheClick() throws Exception {
        WidgetOnHost w = new WidgetOnHost(APPS, "app.alpha");
        w.add();
        w.waitForGrid();
        // The second card, which holds charlie because alpha is on screen.
        AppItemView card = w.cards()[1];
        String pkg = card.getData().getItemInfo().getPackageName();

        card.getClickView().performClick();

        // The started activity is read from the application's shadow and must belong to the tapped
        // card's package.
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(pkg, launched.getComponent().getPackageName());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // the host was told which icon opened the app
        assertEquals(0, w.host.lastCommand);
        assertEquals(card.getClickView(), w.host.lastCommandArgs.get("appIcon"));

        // The click report reaches the bus server later, so the test waits until an onclick entry
        // exists before reading it.
        w.bus.runUntil(() -> clickReport(w) != null);
        JSONObject click = clickReport(w);
        assertEquals(WidgetOnHost.WIDGET, click.getInt("widgetId"));
        assertTrue(click.toString().contains(pkg));
    }

    @Test
    public void sponsoredAppExposureReportsItsIconRectAndTime() throws Exception {
        WidgetOnHost w = new WidgetOnHost(APPS, "app.alpha");
        w.add();
        w.waitForGrid();
        // an answer whose second app is sponsored
        JSONArray items = new JSONArray();
        // One screen with one widget whose four items are alpha to delta with priorities 0 to 3.
        // Only the item at index 1 gets appBizInfo with an adPosId.
        String[] pkgs = {"app.alpha", "app.bravo", "app.charlie", "app.delta"};
        for (int i = 0; i < pkgs.length; i++) {
            items.put(new JSONObject().put("packageName", pkgs[i]).put("uniqueId", pkgs[i] + "/" + pkgs[i] + ".Main")
                    .put("title", pkgs[i]).put("type", 1).put("userId", 0).put("priority", i)
                    .put("appBizInfo", i == 1 ? new JSONObject().put("adPosId", "p1") : null));
        }
        // The answer nests widgets under screens: appInfoList holds screens, each screen's
        // widgetInfoList holds widgets, and each widget's itemInfoList holds apps. The widgetId
        // must match the fixture's widget, 7.
        JSONObject widget = new JSONObject().put("widgetId", WidgetOnHost.WIDGET).put("itemInfoList", items);
        JSONObject screen = new JSONObject().put("screenId", 1).put("widgetInfoList", new JSONArray().put(widget));
        ResponseDTO.Builder<Object, Object> answer = new ResponseDTO.Builder<>();
        answer.action = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_REQUEST";
        answer.responseId = "r1";
        // The data travels as a JSON string, not as an object.
        answer.data = new JSONObject().put("appInfoList", new JSONArray().put(screen)).toString();
        w.root.onResponse(new ResponseDTO<>(answer));
        // Waits until the grid shows exactly the answer's four apps, alpha included. It then runs
        // the bus for 1000 more before the report list is cleared, so the search below only finds
        // reports made after the clear.
        w.bus.runUntil(() -> w.shownPackages().equals(Arrays.asList(pkgs)));
        w.bus.run(1000);
        // the widget is shown again with the answer's apps in place
        w.bus.server.reports.clear();
        w.root.onWidgetStateChange(10, null);

        w.bus.runUntil(() -> report(w, "bussinessExport") != null);
        JSONObject exposure = report(w, "bussinessExport").getJSONObject("bussinessRequestData");
        // adLeftTopX must equal the sponsored card's getIconLX, written as a string.
        assertEquals(String.valueOf(w.cards()[1].getIconLX()), exposure.getString("adLeftTopX"));
        // A time in milliseconds since the epoch is above 10^12, while one in seconds is far below
        // it.
        assertTrue(Long.parseLong(exposure.getString("reportTime")) > 1_000_000_000_000L);
    }

    /**
     * Searches every onReport request the server received and returns the first data entry whose
     * method matches, or null. Reports without a data array are skipped.
     */
    private static JSONObject report(WidgetOnHost w, String method) {
        for (JSONObject report : w.bus.server.reports("onReport")) {
            JSONArray data = report.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                if (method.equals(data.optJSONObject(i).optString("method"))) {
                    return data.optJSONObject(i);
                }
            }
        }
        return null;
    }

    /**
     * Unlike report, it reads only the first data entry of each onReport request and returns it
     * when its method is onclick, otherwise null.
     */
    private static JSONObject clickReport(WidgetOnHost w) {
        for (JSONObject report : w.bus.server.reports("onReport")) {
            JSONObject item = report.optJSONArray("data").optJSONObject(0);
            if (item != null && "onclick".equals(item.optString("method"))) {
                return item;
            }
        }
        return null;
    }
}
