/*
 * Describes one recommended item on a screen: package and title, user and screen, widget and slot
 * identifiers, priority, card size and a position id. It can be built empty and filled by setters
 * or Gson. It can also be copied from an ItemInfoV5 through the two-argument constructor, which
 * keeps that source as originBean. ItemInfoV5 extends this class, so both types share these
 * fields.
 */
package com.vivo.appsuggestion.component.apprecommend.bean;

import androidx.annotation.Keep;

@Keep
public class ItemInfo {
    private String appInfo;
    private int cardSize;
    private int clickType;
    /**
     * References the ItemInfoV5 this item was copied from. Because ItemInfoV5 is itself an
     * ItemInfo, that object also has an originBean field of its own.
     */
    private ItemInfoV5 originBean;
    private String packageName;
    /**
     * Set from the constructor argument or from setPosid, never from itemInfoV5.
     */
    private int posid;
    private int priority;
    private String recId;
    private int screenId;
    private int slotId;
    private String title;
    private int type;
    private String uniqueId;
    private int userId;
    private int widgetId;
    private int widgetType;

    /**
     * Every field starts at null or 0; this constructor serves setter-based filling and reflective
     * creation.
     */
    public ItemInfo() {
    }

    /**
     * Copies nine fields from itemInfoV5, which must be non-null. appInfo, clickType, recId,
     * slotId and widgetType keep their defaults (null or 0). posid comes from the
     * argument, not from itemInfoV5.
     */
    public ItemInfo(ItemInfoV5 itemInfoV5, int posid) {
        this.packageName = itemInfoV5.getPackageName();
        this.type = itemInfoV5.getType();
        this.uniqueId = itemInfoV5.getUniqueId();
        this.userId = itemInfoV5.getUserId();
        this.title = itemInfoV5.getTitle();
        this.screenId = itemInfoV5.getScreenId();
        this.widgetId = itemInfoV5.getWidgetId();
        this.priority = itemInfoV5.getPriority();
        this.cardSize = itemInfoV5.getCardSize();
        this.originBean = itemInfoV5;
        this.posid = posid;
    }

    public String getAppInfo() {
        return this.appInfo;
    }

    public int getCardSize() {
        return this.cardSize;
    }

    public int getClickType() {
        return this.clickType;
    }

    public ItemInfoV5 getOriginBean() {
        return this.originBean;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getPosid() {
        return this.posid;
    }

    public int getPriority() {
        return this.priority;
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

    public void setOriginBean(ItemInfoV5 originBean) {
        this.originBean = originBean;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPosid(int posid) {
        this.posid = posid;
    }

    public void setPriority(int priority) {
        this.priority = priority;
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

    @Override
    public String toString() {
        // Lists fifteen fields for logging but leaves out posid. appInfo is printed without
        // quotes, unlike the other strings. originBean is printed through its own toString, which
        // ItemInfoV5 inherits from this class, so only the source's shared ItemInfo fields appear,
        // not its V5 fields.
        return "ItemInfo{packageName='" + this.packageName + "', type=" + this.type + ", uniqueId='" + this.uniqueId + "', userId=" + this.userId + ", title='" + this.title + "', screenId=" + this.screenId + ", widgetId=" + this.widgetId + ", slotId=" + this.slotId + ", widgetType=" + this.widgetType + ", clickType=" + this.clickType + ", appInfo=" + this.appInfo + ", priority=" + this.priority + ", recId='" + this.recId + "', cardSize=" + this.cardSize + ", originBean=" + this.originBean + '}';
    }
}
