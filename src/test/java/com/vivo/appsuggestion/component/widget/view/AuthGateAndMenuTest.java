/*
 * Exercises the widget view on a simulated launcher host through WidgetOnHost, whose bus and
 * server come from AssistantBus. The first two tests switch an AI setting off before adding the
 * widget. They check that a ServiceGuideView fills authTips while the grid is hidden, and what its
 * button does. The remaining tests read the long-press menu from getWidgetDeepShortcutsData(),
 * press an app card with a touch-down, and replay the host's menu state changes to drive the
 * "don't suggest" dialog and its reports. guide(), menu(), press(), withText() and report() are
 * small lookups shared by the tests.
 */
package com.vivo.appsuggestion.component.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appsuggestion.R;
import com.vivo.assistant.stub.SwitchStateProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * With an AI switch off the guide card replaces the grid and its button opens the switch.
 * The long-press menu of an app, "don't suggest this app" and its report.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthGateAndMenuTest {
    private static final String[] APPS = {"app.alpha", "app.bravo", "app.charlie", "app.delta", "app.echo"};

    /**
     * Idles the main looper first so posted view updates are applied, then returns authTips' first
     * child if it is a guide view, else null.
     */
    private static ServiceGuideView guide(WidgetOnHost w) {
        shadowOf(Looper.getMainLooper()).idle();
        return w.authTips.getChildCount() > 0 && w.authTips.getChildAt(0) instanceof ServiceGuideView
                ? (ServiceGuideView) w.authTips.getChildAt(0) : null;
    }

    @Test
    public void aiEngineOffShowsGuideWhoseButtonOpensItsSettings() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "vivo_aie_privacy_switch", 0);
        WidgetOnHost w = new WidgetOnHost(APPS);
        w.add();

        ServiceGuideView guide = guide(w);
        assertNotNull(guide);
        assertEquals(View.VISIBLE, w.authTips.getVisibility());
        assertEquals(View.GONE, w.grid.getVisibility());
        guide.findViewById(R.id.btn).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.vivo.aiengine.action.AIE_SETTINGS_ACTIVITY", settings.getAction());
        // no request is made without the switch
        w.bus.run(1000);
        assertTrue(w.bus.responses.isEmpty());
    }

    @Test
    public void statusBarAiOffGuideAllowButtonTurnsTheAssistantOnAndBringsTheApps() throws Exception {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "status_bar_ai_enable", 0);
        // Registers the assistant's switch provider so the allow button's effect can be read back
        // from it.
        SwitchStateProvider assistant = Robolectric.setupContentProvider(SwitchStateProvider.class, SwitchStateProvider.AUTHORITY);
        WidgetOnHost w = new WidgetOnHost(APPS);
        w.add();
        TextView allow = guide(w).findViewById(R.id.btn);
        assertEquals("Allow", allow.getText().toString());
        assertEquals(View.GONE, w.grid.getVisibility());

        allow.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first broadcast must be the widget update carrying action extra 2.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.vivo.appsuggestion.action.WIDGET_UPDATE", sent.getAction());
        assertEquals(2, sent.getIntExtra("action", 0));
        // AppSuggestionCompWidget asked the assistant, which published its switch; the widget saw it
        assertTrue(assistant.isMainSwitchOn());
        w.waitForGrid();
        assertNull(guide(w));
        assertEquals(View.GONE, w.authTips.getVisibility());
        assertEquals(View.VISIBLE, w.grid.getVisibility());
        assertFalse(w.shownPackages().contains(null));
    }

    private static JSONArray menu(WidgetOnHost w) throws Exception {
        // The menu arrives as JSON text whose shortcut field is itself a JSON array string, hence
        // the second parse.
        return new JSONArray(new JSONObject(w.root.getWidgetDeepShortcutsData()).getString("shortcut"));
    }

    private static void press(View icon) {
        // Only ACTION_DOWN at (10, 10) is sent, with no up event; the tests rely on it alone to
        // mark which app the next menu concerns.
        long now = android.os.SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void longPressMenuOfAnAppAndItsDefault() throws Exception {
        WidgetOnHost w = new WidgetOnHost(APPS, "app.alpha");
        w.add();
        w.waitForGrid();

        // long press on the widget outside the apps: settings only
        JSONArray widgetMenu = menu(w);
        // With no app pressed the menu has one entry: id 1, titled Settings, with a non-zero icon.
        assertEquals(1, widgetMenu.length());
        assertEquals("1", widgetMenu.getJSONObject(0).getString("id"));
        assertEquals("Settings", widgetMenu.getJSONObject(0).getString("title"));
        assertTrue(widgetMenu.getJSONObject(0).getInt("drawableId") != 0);

        // long press on the third app: settings and "don't suggest"
        press(w.cards()[2].getClickView());
        JSONArray appMenu = menu(w);
        assertEquals(2, appMenu.length());
        assertEquals("6", appMenu.getJSONObject(1).getString("id"));
        assertEquals("Don't suggest this app", appMenu.getJSONObject(1).getString("title"));
    }

    @Test
    public void dontSuggestThisAppReportsAndDropsItAfterConfirming() throws Exception {
        WidgetOnHost w = new WidgetOnHost(new String[]{"app.alpha", "app.bravo", "app.charlie", "app.delta", "app.echo", "app.foxtrot"}, "app.alpha");
        w.add();
        w.waitForGrid();
        AppItemView card = w.cards()[0];
        // The package is read before the press so the reports and the refreshed grid can be
        // compared against it.
        String pkg = card.getData().getItemInfo().getPackageName();
        press(card.getClickView());
        // The menu is fetched after the press, as in the menu test, so the view's menu state
        // reflects the pressed card.
        menu(w);

        // the host shows the menu (60), the user picks id 6 (700), the menu closes (61)
        w.root.onWidgetStateChange(60, new Bundle());
        Bundle pick = new Bundle();
        pick.putString("id", "6");
        w.root.onWidgetStateChange(700, pick);
        w.root.onWidgetStateChange(61, new Bundle());
        // The dialog must be showing after the close event; its confirm button is found by its
        // text and clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        withText(dialog.getWindow().getDecorView(), "Don't suggest").performClick();

        // Confirming must produce two reports naming the package: onReduceApp under commonRequest
        // and popExpandClick under onReport.
        w.bus.runUntil(() -> report(w, "commonRequest", "onReduceApp") != null
                && report(w, "onReport", "popExpandClick") != null);
        assertEquals(pkg, report(w, "commonRequest", "onReduceApp").getString("reducePkg"));
        assertEquals(pkg, report(w, "onReport", "popExpandClick").getString("reducePkg"));
        // the assistant answers without the reduced app, and the grid drops it
        w.bus.runUntil(() -> !w.shownPackages().contains(pkg));
        assertFalse(w.shownPackages().contains(pkg));
    }

    @Test
    public void menuChoiceWithoutALongPressedAppSendsNothing() throws Exception {
        WidgetOnHost w = new WidgetOnHost(APPS, "app.alpha");
        w.add();
        w.waitForGrid();
        // The menu is read without any press, so choosing id 6 has no app to act on: no dialog may
        // appear and no popExpandClick report may be sent.
        menu(w);
        Bundle pick = new Bundle();
        pick.putString("id", "6");
        w.root.onWidgetStateChange(700, pick);
        w.root.onWidgetStateChange(61, new Bundle());
        w.bus.run(1000);

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(report(w, "onReport", "popExpandClick"));
    }

    /**
     * Depth-first search from the given view for a TextView whose text equals the given text
     * exactly; returns the first match or null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JSONObject report(WidgetOnHost w, String action, String method) {
        for (JSONObject report : w.bus.server.reports(action)) {
            // opt calls make a report without a data array count as no match instead of throwing;
            // only the first data entry is compared.
            JSONObject item = report.optJSONArray("data") == null ? null : report.optJSONArray("data").optJSONObject(0);
            if (item != null && method.equals(item.optString("method"))) {
                return item;
            }
        }
        return null;
    }
}
