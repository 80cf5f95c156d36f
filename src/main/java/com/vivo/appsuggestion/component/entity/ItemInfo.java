/*
 * A mutable bean describing one placed item: package, user, title, placement (screen, slot, card
 * size, widget id and type), recommendation fields, and a free-form string map in extra. Every
 * field is a plain getter/setter pair, except that the single-key extra accessors tolerate a null
 * map.
 */
package com.vivo.appsuggestion.component.entity;

import android.annotation.NonNull;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class ItemInfo {
    private String appInfo;

    private int cardSize;

    private int clickType;

    /**
     * Starts as an empty HashMap, but setExtra may replace it with null, which is why the extra
     * helpers check for null.
     */
    private Map<String, String> extra = new HashMap<>();

    private String packageName;

    private int priority;

    private String reason;

    private String recId;

    private int screenId;

    private int slotId;

    private String title;

    private int type;

    private String uniqueId;

    private int userId;

    // 记录组件id
    private int widgetId;

    private int widgetType;

    public String getAppInfo() {
        return this.appInfo;
    }

    public int getCardSize() {
        return this.cardSize;
    }

    public int getClickType() {
        return this.clickType;
    }

    public Map<String, String> getExtra() {
        return this.extra;
    }

    /**
     * Returns null both when the map is null and when the key is absent or mapped to null.
     */
    public String getExtraValue(@NonNull String key) {
        Map<String, String> map = this.extra;
        if (map == null) {
            return null;
        }
        return map.get(key);
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getReason() {
        return this.reason;
    }

    public String getRecId() {
        return this.recId;
    }

    public int getScreenId() {
        return this.screenId;
    }

    public int getSlotId() {
        return this.slotId;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public int getUserId() {
        return this.userId;
    }

    public int getWidgetId() {
        return this.widgetId;
    }

    public int getWidgetType() {
        return this.widgetType;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setCardSize(int cardSize) {
        this.cardSize = cardSize;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    /**
     * Recreates the map if setExtra left it null. A null value removes an existing key, but for an
     * absent key the else branch stores a null mapping instead: setExtraValue("k", null) on an
     * empty map leaves {k=null}, and containsKey("k") becomes true.
     */
    public void setExtraValue(@NonNull String key, String value) {
        if (this.extra == null) {
            this.extra = new HashMap<>();
        }
        if (value == null && this.extra.containsKey(key)) {
            this.extra.remove(key);
        } else {
            this.extra.put(key, value);
        }
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }
}
