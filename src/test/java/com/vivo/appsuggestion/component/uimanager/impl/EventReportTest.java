/*
 * Checks that report calls made through CombWdManagerImpl reach the server recorded by
 * AssistantBus. Tests call sendRequest with a method type and a MethodRequestData, or post handler
 * messages directly. They then run the loopers and read bus.server.reports(action) for the
 * onReport, commonRequest and lifeCycle actions. suggested() builds an item tied to widget 12 on
 * screen 1, and only() asserts that an action was reported exactly once with one data entry.
 * Further cases cover batching of quick lifecycle events, two creates queued while the handler
 * looper is paused, and a switched-off authorisation setting.
 */
package com.vivo.appsuggestion.component.uimanager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.provider.Settings;

import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfo;
import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfoV5;
import com.vivo.appsuggestion.component.remote.AssistantBus;
import com.vivo.appsuggestion.component.widget.data.MethodRequestData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Click, exposure and reduce reports of widget N reach the assistant with their widget id,
 * method and action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the host application the plug-in runs in
public class EventReportTest {
    private static final int WIDGET = 12;
    private AssistantBus bus;

    @Before
    public void setUp() throws Exception {
        // One launchable app and a different one on the screen, so the screen JSON can be
        // recognised by app.bravo.
        bus = new AssistantBus("app.alpha");
        bus.placeWidget(WIDGET, "app.bravo");
    }

    private static ItemInfoV5 suggested(String pkg) {
        ItemInfoV5 item = new ItemInfoV5();
        item.setPackageName(pkg);
        item.setType(1);
        item.setWidgetId(WIDGET);
        item.setScreenId(1);
        item.setRequestId("req-1");
        return item;
    }

    /**
     * Fails unless exactly one report of the action exists with exactly one data entry, and
     * returns that entry.
     */
    private JSONObject only(String action) throws Exception {
        assertEquals(1, bus.server.reports(action).size());
        JSONArray data = bus.server.reports(action).get(0).getJSONArray("data");
        assertEquals(1, data.length());
        return data.getJSONObject(0);
    }

    @Test
    public void clickExposureAndReduceReachTheAssistant() throws Exception {
        CombWdManagerImpl manager = CombWdManagerImpl.getInstance();
        // a click as AppItemView reports it: widget id of the grid item made from the suggestion
        MethodRequestData click = new MethodRequestData();
        click.setMethod("bussinessOnClick");
        // The widget id is taken from the ItemInfo built from the suggestion, so the report also
        // checks that ItemInfo keeps the suggestion's widget id.
        click.setWidgetId(new ItemInfo(suggested("app.alpha"), 0).getWidgetId());
        manager.sendRequest(7, click);
        // the exposure of the grid, batched
        MethodRequestData export = new MethodRequestData();
        export.setMethod("export");
        export.setWidgetId(WIDGET);
        manager.sendRequest(6, export);
        // "reduce this app" (ReduceClickListener posts message 5)
        Message reduce = manager.handler.obtainMessage(5);
        reduce.obj = suggested("app.alpha");
        manager.handler.sendMessage(reduce);

        // Waits for at least three reports in total: the click and exposure under onReport, the
        // reduce under commonRequest.
        bus.runUntil(() -> bus.server.reports.size() >= 3);

        JSONObject onClick = null;
        JSONObject onExport = null;
        // The two onReport entries may arrive in either order, so they are told apart by method.
        for (JSONObject report : bus.server.reports("onReport")) {
            JSONObject item = report.getJSONArray("data").getJSONObject(0);
            if ("bussinessOnClick".equals(item.getString("method"))) {
                onClick = item;
            } else if ("export".equals(item.getString("method"))) {
                onExport = item;
            }
        }
        assertEquals(WIDGET, onClick.getInt("widgetId"));
        assertEquals(WIDGET, onExport.getInt("widgetId"));
        JSONObject onReduce = only("commonRequest");
        assertEquals("onReduceApp", onReduce.getString("method"));
        assertEquals(WIDGET, onReduce.getInt("widgetId"));
        assertEquals("app.alpha", onReduce.getString("reducePkg"));
        // the reduce report carries the host screen it was made on
        assertTrue(onReduce.getString("screenData").contains("app.bravo"));
    }

    @Test
    public void lifecycleEventsWithin200msGoOutAsOneBatch() throws Exception {
        CombWdManagerImpl2 impl = CombWdManager.getInstance().impl;
        // Create then destroy in immediate succession; only one lifeCycle report may result,
        // holding both entries in call order.
        impl.onCombWidgetCreate(WIDGET);
        impl.onCombWidgetDestroy(WIDGET);
        bus.runUntil(() -> !bus.server.reports.isEmpty());
        // The extra 500 ms gives a second batch time to show up if the events were split, which
        // the size check would then catch.
        bus.run(500);
        assertEquals(1, bus.server.reports("lifeCycle").size());
        JSONArray data = bus.server.reports("lifeCycle").get(0).getJSONArray("data");
        assertEquals(2, data.length());
        assertEquals("onCreate", data.getJSONObject(0).getString("method"));
        assertEquals("onDestroy", data.getJSONObject(1).getString("method"));
    }

    @Test
    public void twoWidgetsCreatedBeforeTheHandlerRunsAreBothReported() throws Exception {
        ShadowLooper looper = shadowOf(CombWdManagerImpl.getInstance().handler.getLooper());
        // Pausing the handler's looper queues both notifications before either is handled, so the
        // test checks that the second create does not replace the first; the ids must come out as
        // 12 then 13.
        looper.pause();
        CombWdManager.getInstance().notifyLifeCycle(1, WIDGET);
        CombWdManager.getInstance().notifyLifeCycle(1, WIDGET + 1);
        looper.unPause();
        bus.runUntil(() -> !bus.server.reports("lifeCycle").isEmpty());
        bus.run(500);
        List<Integer> created = new ArrayList<>();
        for (JSONObject report : bus.server.reports("lifeCycle")) {
            JSONArray data = report.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                created.add(data.getJSONObject(i).getInt("widgetId"));
            }
        }
        assertEquals(List.of(WIDGET, WIDGET + 1), created);
    }

    @Test
    public void withoutJoviAuthorisationNoReportIsSent() throws Exception {
        // With this setting at 0, a click sent through sendRequest must produce no report within
        // 1.5 s of looper time.
        Settings.Secure.putInt(bus.context.getContentResolver(), "vivo.assistant.jovi.auth", 0);
        MethodRequestData click = new MethodRequestData();
        click.setMethod("onclick");
        click.setWidgetId(WIDGET);
        CombWdManagerImpl.getInstance().sendRequest(5, click);
        bus.run(1500);
        assertTrue(bus.server.reports.isEmpty());
    }
}
