package app.suggestion.widget;

import util.AppLabelUtils;
import common.AppLog;
import debug.DebugLog;
import lazy.ValueHolder;

import android.content.Context;
import android.content.res.Resources;
import android.os.RemoteException;

import com.torviria.widget.dialog.VDialog;
import com.vivo.appsuggestion.component.apprecommend.bean.AppBridgeInfo;
import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfo;
import com.vivo.appsuggestion.component.apprecommend.bean.ShowItemInfo;
import com.vivo.appsuggestion.component.apprecommend.manager.AppBadgeHelper;
import com.vivo.appsuggestion.component.widget.view.AppItemView;
import com.vivo.suggestion.component.apprecommend.manager.BadgeFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the long-press shortcut menu JSON for the widget. The "shortcut" key holds the array
 * serialized as a string, not as a nested array.
 */
public final class ShortcutLogic {
    private static final String TAG = "ShortcutLogic";
    private static final String SUGGESTION_PACKAGE = "com.vivo.appsuggestion";
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_DRAWABLE_ID = "drawableId";
    private static final String KEY_URI = "uri";
    private static final String KEY_TITLE = "title";
    private static final String KEY_VALUE = "value";
    private static final String KEY_SHORTCUT = "shortcut";
    private static final String KEY_URI_OPEN_SETTING =
            "assistant://assistant.example/guide?to=appsuggestsettingsactivity&from=v_widgets";

    public Context context;
    public ItemInfo itemInfo;
    public VDialog dialog;

    /**
     * Looks the name up in the resources of SUGGESTION_PACKAGE. Returns 0 when the name is not
     * found or the package cannot be loaded.
     */
    public final int getDrawableResId(String resourceName) {
        try {
            Resources apkResources = context.getPackageManager().getResourcesForApplication(SUGGESTION_PACKAGE);
            String resId = SUGGESTION_PACKAGE + ":drawable/" + resourceName;
            return apkResources.getIdentifier(resId, null, null);
        } catch (Exception e) {
            AppLog.e(TAG, "getDrawableResourcesFromApk", e);
            return 0;
        }
    }

    /**
     * Returns null when the name is not found or the package cannot be loaded. A null title passed
     * to JSONObject.put removes that key instead of storing null.
     */
    public final String getStringResource(String resourceName) {
        try {
            Resources apkResources = context.getPackageManager().getResourcesForApplication(SUGGESTION_PACKAGE);
            String fullResourceName = SUGGESTION_PACKAGE + ":string/" + resourceName;
            int resId = apkResources.getIdentifier(fullResourceName, null, null);

            if (resId != 0) {
                return apkResources.getString(resId);
            } else {
                return null;
            }
        } catch (Exception e) {
            AppLog.e(TAG, "getStringResourcesFromApk", e);
            return null;
        }
    }

    /**
     * Used when no item view is given, so the menu holds only the settings entry.
     */
    public final void appendWidgetShortcut(JSONObject jsonObjectShortcut) {
        AppLog.d(TAG, "getWidgetShortcut jsonobjectshortcut" + jsonObjectShortcut);
        try {
            JSONArray shortcutArray = new JSONArray();
            // setting item
            JSONObject mainSetting = new JSONObject();
            mainSetting.put(KEY_ID, "1");
            mainSetting.put(KEY_TYPE, 1);
            mainSetting.put(KEY_DRAWABLE_ID, getDrawableResId("main_setting_icon"));
            mainSetting.put(KEY_URI, KEY_URI_OPEN_SETTING);
            mainSetting.put(KEY_TITLE, getStringResource("suggestion_bubble_menu_setting"));
            mainSetting.put(KEY_VALUE, SUGGESTION_PACKAGE);
            shortcutArray.put(mainSetting);
            // The array is stored as its string form.
            jsonObjectShortcut.put(KEY_SHORTCUT, shortcutArray.toString());
            AppLog.d(TAG, "getWidgetShortcut " + shortcutArray.toString());
        } catch (JSONException e) {
            AppLog.logError(TAG, "getWidgetDeepShortcutsData error e=" + e.getMessage());
        }
    }

    /**
     * A null view yields the settings-only menu. A view without ShowItemInfo yields an empty
     * object. Otherwise the item's ItemInfo is also kept in itemInfo.
     */
    public final JSONObject buildShortcut(AppItemView childAt) throws RemoteException {
        AppLog.d(TAG, "updateShortcut");
        JSONObject jsonObjectShortcut = new JSONObject();
        if (childAt != null) {
            ShowItemInfo showItemInfo = childAt.getShowItemInfo();
            if (showItemInfo == null) {
                return jsonObjectShortcut;
            }

            itemInfo = showItemInfo.getItemInfo();
            BadgeFetcher badgeFetcher = AppBadgeHelper.badgeFetcher;
            ValueHolder productSupport = badgeFetcher.productSupport;
            boolean productSupported = (Boolean) productSupport.getValue();
            boolean isSupportNotification;
            if (!productSupported) {
                DebugLog.logValue("isProductSupport ", (Boolean) productSupport.getValue(), "AbsAppBadgeFetcher");
                isSupportNotification = false;
            } else if (!badgeFetcher.isAllBadgeSupported()) {
                AppLog.w("AbsAppBadgeFetcher", "not all badget support");
                isSupportNotification = false;
            } else {
                String packageName = itemInfo.getPackageName();
                // User id 999 is passed to getUid as the clone-user flag.
                Boolean isCloneUser = itemInfo.getUserId() == 999;
                int uid = AppLabelUtils.getUid(badgeFetcher.context, packageName, isCloneUser);
                if (badgeFetcher.canQueryBadge(uid, packageName)) {
                    isSupportNotification = badgeFetcher.isBadgeEnabled(uid, packageName);
                } else {
                    isSupportNotification = false;
                }
            }
            AppLog.d(TAG, "updateShortcut app showItemInfo:" + showItemInfo + "  isSupportNotification："
                    + isSupportNotification);
            // 角标开启状态
            AppBridgeInfo appBridgeInfo = showItemInfo.getAppBridgeInfo();
            // -1 adds no badge entry. 0 (bridge open) offers entry 7 to close it, and 1 offers
            // entry 8 to open it. The value stays -1 whenever badges are unsupported or
            // AppBridgeInfo is missing.
            int badge = -1; // 数字角标不能用
            if (appBridgeInfo != null && isSupportNotification) {
                AppLog.d(TAG, "appBridgeInfo.isOpen()=" + appBridgeInfo.isOpen());
                badge = appBridgeInfo.isOpen() ? 0 : 1;
            }
            AppLog.d(TAG, "updateShortcut badge： " + badge);
            AppLog.d(TAG, "getAppShortcut isServiceType false");

            try {
                // setting item
                JSONObject mainSetting = new JSONObject();
                // dislike item
                JSONObject appInfoSetting = new JSONObject();
                // badge item
                JSONObject widgetSetting = new JSONObject();
                JSONArray shortcutArray = new JSONArray();
                // setting item
                mainSetting.put(KEY_ID, "1");
                // Only this type 1 entry carries a uri. The type 2 entries have none.
                mainSetting.put(KEY_TYPE, 1);
                mainSetting.put(KEY_DRAWABLE_ID, getDrawableResId("main_setting_icon"));
                mainSetting.put(KEY_URI, KEY_URI_OPEN_SETTING);
                mainSetting.put(KEY_TITLE, getStringResource("suggestion_bubble_menu_setting"));
                mainSetting.put(KEY_VALUE, SUGGESTION_PACKAGE);
                // dislike item
                appInfoSetting.put(KEY_ID, "6");
                appInfoSetting.put(KEY_TYPE, 2);
                appInfoSetting.put(KEY_DRAWABLE_ID, getDrawableResId("ic_dislike"));
                appInfoSetting.put(KEY_TITLE, getStringResource("not_recommended_app"));
                appInfoSetting.put(KEY_VALUE, SUGGESTION_PACKAGE);

                // Order is fixed: settings first, dislike second, then the optional badge entry.
                shortcutArray.put(mainSetting);
                shortcutArray.put(appInfoSetting);
                if (badge == 1) {
                    widgetSetting.put(KEY_ID, "8");
                    widgetSetting.put(KEY_TYPE, 2);
                    widgetSetting.put(KEY_DRAWABLE_ID, getDrawableResId("open_app_bridge"));
                    widgetSetting.put(KEY_TITLE, getStringResource("open_badge"));
                    widgetSetting.put(KEY_VALUE, SUGGESTION_PACKAGE);
                    shortcutArray.put(widgetSetting);
                } else if (badge == 0) {
                    widgetSetting.put(KEY_ID, "7");
                    widgetSetting.put(KEY_TYPE, 2);
                    widgetSetting.put(KEY_DRAWABLE_ID, getDrawableResId("close_app_bridge"));
                    widgetSetting.put(KEY_TITLE, getStringResource("close_badge"));
                    widgetSetting.put(KEY_VALUE, SUGGESTION_PACKAGE);
                    shortcutArray.put(widgetSetting);
                }
                jsonObjectShortcut.put(KEY_SHORTCUT, shortcutArray.toString());
                AppLog.d(TAG, "shortcut " + shortcutArray);
            } catch (JSONException e) {
                AppLog.logError(TAG, "getWidgetDeepShortcutsData error e=" + e.getMessage());
            }
            AppLog.d(TAG, "shortcut " + jsonObjectShortcut);
        } else {
            AppLog.d(TAG, "updateShortcut appitemview is null");
            appendWidgetShortcut(jsonObjectShortcut);
        }
        return jsonObjectShortcut;
    }
}
