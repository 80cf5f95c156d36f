/*
 * Builds a Robolectric world in which the widget code can talk to the assistant over the bus. The
 * constructor clears singletons left by earlier tests, initialises the bus and registers a
 * VipcProvider under the assistant's package. It also marks the given packages as launchable and
 * starts an AssistantSuggestionServer. proxy() installs a RemoteProxyManager whose listener
 * appends every response to the shared responses list, and placeWidget() registers a HostView that
 * returns a screen JSON. Nothing moves until run() or runUntil() drives the main looper and the
 * manager and proxy handler loopers, so tests call one of them after triggering work and before
 * asserting on responses or server reports.
 */
package com.vivo.appsuggestion.component.remote;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import app.suggestion.widget.AuthTipsManager;
import common.AppContextHolder;

import com.vivo.appsuggestion.component.uimanager.impl.CombWdManager;
import com.vivo.appsuggestion.component.uimanager.impl.CombWdManagerImpl;
import com.vivo.appsuggestion.component.uimanager.impl.CombWdManagerImpl2;
import com.vivo.appsuggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.assistant.AssistantSuggestionServer;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.storage.MemoryStorage;
import com.vivo.vipc.producer.provider.VipcProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Test fixture: the app's context, the assistant peer (the SDK's VipcProvider on
 * com.vivo.assistant.vipc, whose call() serves the bus storages, and the suggestion-server
 * stand-in), launchable apps, and a host view whose screen holds the given packages.
 */
public final class AssistantBus {
    /**
     * The Robolectric application, also set as both AppContextHolder contexts so code reading them
     * sees the same package manager and settings as the test.
     */
    public final Context context = RuntimeEnvironment.getApplication();
    public final AssistantSuggestionServer server;
    /**
     * Every response delivered to the listener that proxy() adds; copy-on-write so the test thread
     * can read it while other threads append.
     */
    public final CopyOnWriteArrayList<ResponseDTO> responses = new CopyOnWriteArrayList<>();

    public AssistantBus(String... launchable) {
        AppContextHolder.appContext = context;
        AppContextHolder.apkContext = context;
        // Each singleton is nulled so every test starts with fresh managers; MemoryStorage keeps
        // its instance in a field named mInstance, the others in one named instance.
        for (Class<?> type : new Class<?>[]{RemoteProxyManager.class, RemoteServer.class, CombWdManager.class,
                CombWdManagerImpl.class, CombWdManagerImpl2.class, AuthTipsManager.class, MemoryStorage.class}) {
            reset(type, type == MemoryStorage.class ? "mInstance" : "instance");
        }
        BusConfig.init(context);
        // The provider is created with the assistant package's .vipc authority and also registered
        // with the shadow package manager, so resolving that authority finds this VipcProvider.
        ProviderInfo info = new ProviderInfo();
        info.authority = AssistantSuggestionServer.PKG + ".vipc";
        info.packageName = AssistantSuggestionServer.PKG;
        info.name = VipcProvider.class.getName();
        info.exported = true;
        Robolectric.buildContentProvider(VipcProvider.class).create(info);
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        // Each package gets a Main activity with a MAIN/LAUNCHER filter, so launcher-app queries
        // return exactly these packages; for example app.alpha becomes app.alpha/app.alpha.Main.
        for (String pkg : launchable) {
            ComponentName component = new ComponentName(pkg, pkg + ".Main");
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        server = new AssistantSuggestionServer(context);
        // A false start() fails the constructor at once instead of letting tests wait in vain for
        // answers.
        if (!server.start()) {
            throw new AssertionError("stand-in not registered");
        }
    }

    /**
     * Clears a static field by reflection; a missing field becomes an AssertionError, so a renamed
     * singleton fails loudly.
     */
    private static void reset(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The process's RemoteProxyManager with a listener that records what reaches it. */
    public RemoteProxyManager proxy() {
        // Created only once per test: later calls return the same manager without adding another
        // listener, so each response is recorded once.
        if (RemoteProxyManager.instance == null) {
            RemoteProxyManager.instance = new RemoteProxyManager();
            RemoteProxyManager.instance.responseListeners.add(responses::add);
        }
        return RemoteProxyManager.instance;
    }

    /** Places widget N in a host view whose screen holds the given packages (screen 1 and dock). */
    public void placeWidget(int widgetId, String... onScreen) throws JSONException {
        // Each on-screen package becomes an icon of type 1 in screen 1's cacheList.
        JSONArray icons = new JSONArray();
        for (String pkg : onScreen) {
            icons.put(new JSONObject().put("packageName", pkg).put("type", 1));
        }
        JSONObject widget = new JSONObject().put("widgetId", widgetId).put("widgetType", 3).put("size", "2x2");
        JSONObject screen = new JSONObject().put("screenId", 1)
                .put("widgetInfoList", new JSONArray().put(widget)).put("cacheList", icons);
        // The full screen JSON: one screen holding the widget and the icons, an empty dock, and
        // hostVersion 3 in dataExtra, which the request test reads back.
        String json = new JSONObject().put("screenInfoList", new JSONArray().put(screen))
                .put("dockInfoList", new JSONArray()).put("dataExtra", new JSONObject().put("hostVersion", 3)).toString();
        // Registered by widget id, so code looking up the host view for that id gets this HostView
        // and its JSON.
        SuggestionWidgetUtils.putAppWidgetHostView(widgetId, new HostView(context, json));
    }

    /** Runs the main looper, the manager and proxy threads for the given time, then waits briefly for the bus threads. */
    public void run(long millis) throws InterruptedException {
        // Steps 100 ms at a time and always makes at least one step: millis 0 gives one step, 250
        // gives three (t = 0, 100, 200). Each step advances the main looper's clock, drains the
        // two handler loopers when their managers exist, then sleeps 20 ms of real time so other
        // threads can progress.
        for (long t = 0; t <= millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle(CombWdManagerImpl.instance == null ? null : CombWdManagerImpl.instance.handler.getLooper());
            idle(RemoteProxyManager.instance == null ? null : RemoteProxyManager.instance.mHandler.getLooper());
            TimeUnit.MILLISECONDS.sleep(20);
        }
        // A final idle runs whatever the background loopers posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the loopers in 100 ms steps until the condition holds, for at most 10 s of real time. */
    public void runUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock, so a condition that never holds costs 10 s and then returns
        // silently; callers assert afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
        }
    }

    private static void idle(Looper looper) {
        if (looper != null) {
            shadowOf(looper).idle();
        }
    }

    /** The launcher's host view: answers getSuggestRequestData() with its screen JSON. */
    public static final class HostView extends AppWidgetHostView {
        private final String screen;

        public HostView(Context context, String screen) {
            super(context);
            this.screen = screen;
        }

        public String getSuggestRequestData() {
            return screen;
        }
    }
}
