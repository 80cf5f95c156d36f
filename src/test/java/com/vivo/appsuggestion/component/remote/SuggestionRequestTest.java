/*
 * Drives the suggestion request end to end through AssistantBus. setUp creates six launchable
 * apps, places widget 7 on a screen holding two of them and installs the recording proxy. Tests
 * trigger CombWdManager.notifyLifeCycle and run the loopers. They then check what the server
 * recorded through reports(action) and what reached bus.responses. itemsFor() and packages() pull
 * the widget's items out of a ResponseDataV5 answer and reduce them to package names. Other cases
 * cover a stopped server, a switched-off privacy setting, resuming a widget that already has
 * items, and ResponseSubscriber's filtering of answers.
 */
package com.vivo.appsuggestion.component.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.provider.Settings;

import com.vivo.appsuggestion.common.GsonTool;
import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfoV5;
import com.vivo.appsuggestion.component.apprecommend.bean.ResponseDataV5;
import com.vivo.appsuggestion.component.apprecommend.bean.ScreenInfoV5;
import com.vivo.appsuggestion.component.apprecommend.bean.WidgetInfoV5;
import com.vivo.appsuggestion.component.uimanager.impl.CombWdManager;
import com.vivo.appsuggestion.component.uimanager.impl.CombWdManagerImpl2;
import com.vivo.vipc.databus.request.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lifecycle call for widget N asks the assistant with the host screen, the
 * answer comes back to the proxy's listeners, and the items are cached in preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the host application the plug-in runs in
public class SuggestionRequestTest {
    private static final int WIDGET = 7;
    /**
     * Action string of both the request report and the answer; tests compare both against it.
     */
    private static final String SUGGEST = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_REQUEST";
    private AssistantBus bus;

    @Before
    public void setUp() throws Exception {
        // Six launchable apps, two of which sit on the host screen, so the expected answer holds
        // the other four.
        bus = new AssistantBus("app.alpha", "app.bravo", "app.charlie", "app.delta", "app.echo", "app.foxtrot");
        bus.placeWidget(WIDGET, "app.bravo", "app.echo");
        // Called here so the recording listener is in place before any test sends a request.
        bus.proxy();
    }

    /**
     * Parses the answer data as ResponseDataV5 and returns the item list of the first widget with
     * the given id across all screens, or null if none matches.
     */
    private List<ItemInfoV5> itemsFor(ResponseDTO<?, ?> response, int widgetId) {
        ResponseDataV5 data = GsonTool.fromJsonClass((String) response.getData(), ResponseDataV5.class);
        for (ScreenInfoV5 screen : data.getAppInfoList()) {
            for (WidgetInfoV5 widget : screen.getWidgetInfoList()) {
                if (widget.getWidgetId() == widgetId) {
                    return widget.getItemInfoList();
                }
            }
        }
        return null;
    }

    private static List<String> packages(List<ItemInfoV5> items) {
        List<String> list = new ArrayList<>();
        for (ItemInfoV5 item : items) {
            list.add(item.getPackageName());
        }
        return list;
    }

    @Test
    public void lifecycleCreateAsksWithHostScreenAndCachesAnswer() throws Exception {
        // Type 1 leads to an onCreate lifecycle report, as checked below; the wait lasts until
        // both the answer and that report have arrived.
        CombWdManager.getInstance().notifyLifeCycle(1, WIDGET);
        bus.runUntil(() -> !bus.responses.isEmpty() && !bus.server.reports("lifeCycle").isEmpty());

        // the request carries the host screen, its extra data as JSON
        JSONObject screen = bus.server.reports(SUGGEST).get(0).getJSONObject("data");
        assertEquals(WIDGET, screen.getJSONArray("screenInfoList").getJSONObject(0)
                .getJSONArray("widgetInfoList").getJSONObject(0).getInt("widgetId"));
        assertEquals(3, screen.getJSONObject("dataExtra").getInt("hostVersion"));

        assertEquals(1, bus.responses.size());
        ResponseDTO<?, ?> response = bus.responses.get(0);
        assertEquals(SUGGEST, response.getAction());
        List<ItemInfoV5> items = itemsFor(response, WIDGET);
        // launchable apps less the two on the host screen, by package name, four of them
        assertEquals(List.of("app.alpha", "app.charlie", "app.delta", "app.foxtrot"), packages(items));
        // the lifecycle report (onCreate) went out too, with the widget id
        JSONObject lifeCycle = bus.server.reports("lifeCycle").get(0);
        assertEquals(WIDGET, lifeCycle.getJSONArray("data").getJSONObject(0).getInt("widgetId"));
        assertEquals("onCreate", lifeCycle.getJSONArray("data").getJSONObject(0).getString("method"));

        // the widget stores its items and persists them (message 5); a new manager reads them back
        CombWdManagerImpl2 impl = CombWdManager.getInstance().impl;
        // The map is filled by hand and a copy is passed as message 5's obj, so the handler
        // persists that snapshot rather than the live map.
        impl.widgetItemMap.put(String.valueOf(WIDGET), items);
        Message message = impl.handler.obtainMessage(5);
        message.obj = new HashMap<>(impl.widgetItemMap);
        impl.handler.sendMessage(message);
        bus.run(0);
        // The test expects a freshly constructed manager to load the persisted items into
        // cacheAppMap, so equal package lists prove the round trip.
        List<ItemInfoV5> cached = new CombWdManagerImpl2().cacheAppMap.get(String.valueOf(WIDGET));
        assertEquals(packages(items), packages(cached));
    }

    @Test
    public void resumeOfAWidgetWithItemsReportsButDoesNotAskAgain() throws Exception {
        ItemInfoV5 shown = new ItemInfoV5();
        shown.setPackageName("app.alpha");
        shown.setRequestId("req-0");
        // With items already stored for the widget, the type 3 call is expected to report onResume
        // carrying the shown item's request id and the screen JSON, with no new request.
        CombWdManager.getInstance().impl.widgetItemMap.put(String.valueOf(WIDGET), List.of(shown));
        CombWdManager.getInstance().notifyLifeCycle(3, WIDGET);
        bus.runUntil(() -> !bus.server.reports("lifeCycle").isEmpty());
        // An extra second lets any late request arrive, so the empty SUGGEST check means
        // something.
        bus.run(1000);
        assertTrue(bus.server.reports(SUGGEST).isEmpty());
        JSONObject resume = bus.server.reports("lifeCycle").get(0).getJSONArray("data").getJSONObject(0);
        assertEquals("onResume", resume.getString("method"));
        assertEquals("req-0", resume.getString("requestId"));
        assertTrue(resume.getString("screenData").contains("app.bravo"));
    }

    @Test
    public void noAnswerWithinThreeSecondsGivesTimeoutResponse() throws Exception {
        // With the server stopped nothing answers; after 4 s of looper time the proxy must have
        // delivered one response with code -1001, the request's action and no data, and cleared
        // its requesting flag.
        bus.server.stop();
        CombWdManager.getInstance().notifyLifeCycle(1, WIDGET);
        bus.run(4000);
        assertEquals(1, bus.responses.size());
        assertEquals(-1001, bus.responses.get(0).getCode());
        assertEquals(SUGGEST, bus.responses.get(0).getAction());
        assertNull(bus.responses.get(0).getData());
        assertTrue(!bus.proxy().requesting.get());
    }

    @Test
    public void withoutAuthorisationNothingIsAsked() throws Exception {
        // A privacy switch of 0 must stop the request before anything reaches the server, so both
        // the server's reports and the responses stay empty.
        Settings.Secure.putInt(bus.context.getContentResolver(), "vivo_aie_privacy_switch", 0);
        CombWdManager.getInstance().notifyLifeCycle(1, WIDGET);
        bus.run(4000);
        assertTrue(bus.server.reports.isEmpty());
        assertTrue(bus.responses.isEmpty());
    }

    @Test
    public void subscriberDropsAnswersWithWrongServiceOrNoResponseId() throws Exception {
        // The subscriber is fed responses directly, bypassing the bus; only the last, unaltered
        // answer may reach the listener.
        ResponseSubscriber subscriber = new ResponseSubscriber(RemoteServer.instance, bus.proxy());
        JSONObject good = new JSONObject().put("code", 0).put("serviceId", 3).put("action", SUGGEST)
                .put("responseId", "r1").put("responsePkg", "com.vivo.assistant").put("data", "{}");
        // Each of the three variants alters one field of the good answer: serviceId 4, an empty
        // responseId, or an action other than SUGGEST; all three must be dropped.
        subscriber.onResponse(Response.obtainSuccess(new JSONObject(good.toString()).put("serviceId", 4).toString()));
        subscriber.onResponse(Response.obtainSuccess(new JSONObject(good.toString()).put("responseId", "").toString()));
        subscriber.onResponse(Response.obtainSuccess(new JSONObject(good.toString()).put("action", "other").toString()));
        assertTrue(bus.responses.isEmpty());
        subscriber.onResponse(Response.obtainSuccess(good.toString()));
        assertEquals(1, bus.responses.size());
        assertEquals("r1", bus.responses.get(0).getResponseId());
    }
}
