// Stand-in for the launcher's AppWidgetHostView (the launcher is the outside host that loads this
// plug-in). It holds what the launcher knows about its own screen: the widget id, the screen the
// widget sits on and the apps placed there. The widget calls its host-only methods by reflection:
// getSuggestRequestData(), getViewAttribute(), triggerTransformAnim(...),
// triggerTransformAnimWithBadge(...) and onCommandToHiboard(...).
package com.bbk.launcher2.widget;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LauncherAppWidgetHostView extends AppWidgetHostView {
    private final List<String> screenApps = new ArrayList<>();
    private int widgetId = -1;
    private int screenId = 1;
    /** Views and bundle handed over by the last open / close animation request. */
    public View animView;
    public View animBadgeView;
    public Bundle animBundle;
    /** Last command and arguments sent through onCommandToHiboard. */
    public int lastCommand = -1;
    public Map<?, ?> lastCommandArgs;

    public LauncherAppWidgetHostView(Context context) {
        super(context);
    }

    /** Binds this host view to a widget id on a screen of the launcher. */
    public void bindWidget(int widgetId, int screenId) {
        this.widgetId = widgetId;
        this.screenId = screenId;
    }

    /** Puts an app icon on the widget's screen. */
    public void placeApp(String packageName) {
        if (!screenApps.contains(packageName)) {
            screenApps.add(packageName);
        }
    }

    public List<String> getScreenApps() {
        return new ArrayList<>(screenApps);
    }

    /**
     * The launcher's description of the widget's screen, as the assistant expects it: the screen
     * id, this widget and the apps already on that screen (filterList).
     */
    public String getSuggestRequestData() {
        try {
            JSONObject widget = new JSONObject();
            widget.put("widgetId", widgetId);
            widget.put("widgetType", 1);
            widget.put("size", "2x2");
            widget.put("priority", 0);
            PackageManager pm = getContext().getPackageManager();
            JSONArray apps = new JSONArray();
            for (int i = 0; i < screenApps.size(); i++) {
                String pkg = screenApps.get(i);
                JSONObject app = new JSONObject();
                app.put("packageName", pkg);
                app.put("type", 1);
                app.put("screenId", screenId);
                app.put("slotId", i);
                app.put("title", labelOf(pm, pkg));
                apps.put(app);
            }
            JSONObject screen = new JSONObject();
            screen.put("screenId", screenId);
            screen.put("widgetInfoList", new JSONArray().put(widget));
            screen.put("filterList", apps);
            return new JSONObject().put("screenInfoList", new JSONArray().put(screen)).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public String getSuggestRequestData(ComponentName provider) {
        return getSuggestRequestData();
    }

    private static String labelOf(PackageManager pm, String pkg) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    /** Scale the launcher draws this widget at (its cell scale). */
    public Bundle getViewAttribute() {
        Bundle bundle = new Bundle();
        bundle.putFloat("xScale", getScaleX());
        return bundle;
    }

    public void triggerTransformAnim(View view, Bundle bundle) {
        animView = view;
        animBadgeView = null;
        animBundle = bundle;
    }

    public void triggerTransformAnimWithBadge(View view, View badge, Bundle bundle) {
        animView = view;
        animBadgeView = badge;
        animBundle = bundle;
    }

    public void onCommandToHiboard(int command, Map<?, ?> args) {
        lastCommand = command;
        lastCommandArgs = args;
    }
}
