/*
 * Stand-in for the assistant app (com.vivo.assistant), an outside peer: its suggestion server on
 * the databus, schema "biz_assistant_ipc_schema", storage "memory". For APP_SUGGEST_REQUEST it
 * answers each suggestion widget of the request with the launchable apps of the PackageManager
 * that are not on the host screen, sorted by package name, and pushes the answer to the
 * subscribers. Every request it receives (suggestion requests and the lifeCycle, onReport and
 * commonRequest reports) is kept in reports. An app the user reduced (commonRequest onReduceApp)
 * is left out of later answers, and the widget gets a new answer from the screen the request carries.
 */
package com.vivo.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.Server;
import com.vivo.vipc.databus.request.ServerProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AssistantSuggestionServer implements Server {
    public static final String PKG = "com.vivo.assistant";
    public static final String SCHEMA = "biz_assistant_ipc_schema";
    public static final String SUGGEST_ACTION = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_REQUEST";
    public static final int ITEMS_PER_WIDGET = 4;

    private final Context context;
    private ServerProxy proxy;
    /** The requests as received (RequestDTO JSON). */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** Packages the user asked not to be suggested. */
    private final Set<String> reduced = new HashSet<>();

    public AssistantSuggestionServer(Context context) {
        this.context = context;
    }

    /** Registers the server on the bus; false when no provider serves "com.vivo.assistant.vipc". */
    public boolean start() {
        proxy = ServerProxy.create(this);
        return proxy.register(false);
    }

    public void stop() {
        proxy.unRegister();
    }

    /** The requests with the given action ("lifeCycle", "onReport", "commonRequest" or the suggestion action). */
    public List<JSONObject> reports(String action) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject report : reports) {
            if (action.equals(report.optString("action"))) {
                list.add(report);
            }
        }
        return list;
    }

    @Override
    public String getSchema() {
        return SCHEMA;
    }

    @Override
    public String getStorage() {
        return "memory";
    }

    @Override
    public String getContentProviderPkgName() {
        return PKG;
    }

    @Override
    public Response process(Param param) {
        Bundle bundle = param.getComplexData();
        String json = bundle == null ? null : bundle.getString("data");
        if (json == null) {
            return Response.obtainError(-5, "no data");
        }
        try {
            JSONObject request = new JSONObject(json);
            reports.add(request);
            JSONObject screenData = request.optJSONObject("data");
            if (!SUGGEST_ACTION.equals(request.optString("action"))) {
                JSONObject reduce = reduceRequest(request);
                if (reduce == null) {
                    return Response.obtainSuccess("received");
                }
                reduced.add(reduce.optString("reducePkg"));
                screenData = new JSONObject(reduce.optString("screenData", "{}"));
            }
            JSONObject answer = new JSONObject()
                    .put("code", 0)
                    .put("msg", "success")
                    .put("serviceId", request.optInt("serviceId"))
                    .put("action", SUGGEST_ACTION)
                    .put("responseId", request.optString("requestId"))
                    .put("responsePkg", PKG)
                    .put("schema", SCHEMA)
                    .put("data", suggest(screenData).toString())
                    .put("extra", "")
                    .put("responseTime", System.currentTimeMillis());
            proxy.notifyData(Response.obtainSuccess(answer.toString()));
            return Response.obtainSuccess("accepted");
        } catch (JSONException e) {
            return Response.obtainError(-2, e.getMessage());
        }
    }

    @Override
    public void onError(int code, String message) {
        android.util.Log.w("AssistantStandIn", "bus error " + code + ": " + message);
    }

    /** The onReduceApp item of a commonRequest, or null. */
    private static JSONObject reduceRequest(JSONObject request) {
        JSONArray items = "commonRequest".equals(request.optString("action")) ? request.optJSONArray("data") : null;
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && "onReduceApp".equals(item.optString("method"))) {
                return item;
            }
        }
        return null;
    }

    /** The answer (ResponseDataV5 JSON) to one host-screen request (RequestData JSON). */
    private JSONObject suggest(JSONObject screenData) throws JSONException {
        Set<String> placed = new HashSet<>();
        collectPackages(screenData, placed);
        List<String[]> apps = launchableApps(placed);
        JSONArray appInfoList = new JSONArray();
        JSONArray screens = screenData == null ? null : screenData.optJSONArray("screenInfoList");
        for (int s = 0; screens != null && s < screens.length(); s++) {
            JSONObject screen = screens.getJSONObject(s);
            JSONArray widgets = screen.optJSONArray("widgetInfoList");
            JSONArray answerWidgets = new JSONArray();
            for (int w = 0; widgets != null && w < widgets.length(); w++) {
                JSONObject widget = widgets.getJSONObject(w);
                JSONArray items = new JSONArray();
                for (int i = 0; i < ITEMS_PER_WIDGET && i < apps.size(); i++) {
                    items.put(new JSONObject()
                            .put("packageName", apps.get(i)[0])
                            .put("uniqueId", apps.get(i)[1])
                            .put("title", apps.get(i)[2])
                            .put("type", 1)
                            .put("userId", 0)
                            .put("priority", i)
                            .put("screenId", screen.optInt("screenId"))
                            .put("widgetId", widget.optInt("widgetId")));
                }
                answerWidgets.put(new JSONObject()
                        .put("widgetId", widget.optInt("widgetId"))
                        .put("widgetType", widget.optInt("widgetType"))
                        .put("size", widget.optString("size"))
                        .put("itemInfoList", items));
            }
            appInfoList.put(new JSONObject()
                    .put("screenIndex", s)
                    .put("screenId", screen.optInt("screenId"))
                    .put("widgetInfoList", answerWidgets));
        }
        return new JSONObject().put("appInfoList", appInfoList);
    }

    /** Every "packageName" anywhere in the host-screen JSON: icons, dock, widgets and block list. */
    private static void collectPackages(Object node, Set<String> out) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            String pkg = object.optString("packageName", null);
            if (pkg != null) {
                out.add(pkg);
            }
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                collectPackages(object.opt(keys.next()), out);
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                collectPackages(array.opt(i), out);
            }
        }
    }

    /** {package, component, label} of each launcher activity not placed, by package name. */
    private List<String[]> launchableApps(Set<String> placed) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        TreeMap<String, String[]> byPackage = new TreeMap<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            if (placed.contains(pkg) || reduced.contains(pkg) || pkg.equals(PKG) || pkg.equals(context.getPackageName()) || byPackage.containsKey(pkg)) {
                continue;
            }
            byPackage.put(pkg, new String[]{pkg, pkg + "/" + info.activityInfo.name, String.valueOf(info.loadLabel(pm))});
        }
        return new ArrayList<>(byPackage.values());
    }
}
